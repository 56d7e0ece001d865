/*
 * Turns a tapped notification into navigation from the hosting fragment's activity. handle first
 * marks an unread notification as read on the server through markRead, then picks a target by
 * notification kind. Some targets need a server call first, and their callbacks (contact or
 * partner offer) come back through launchIntent or the stored activity. When the main screen is
 * not the host, finishWithResult closes the activity and hands the chosen start screen back as its
 * result. MarkReadCallback keeps the cached master's unread counter in step with the server.
 */
package notifications;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import trust.ApiProvider;

import helpers.QueryBuilder;
import helpers.ViewInflater;

import app.data.SalonQueries;

import java.util.Objects;

import app.api.callbacks.NotificationReadCallback;
import app.api.callbacks.SalonRepository;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.SalonApp;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Notification;

import share.dialog.ShareDialog;
import app.util2.AppUtils;
import java.util.HashMap;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.SessionActivity;
import ru.dalvetix.screens.chat.ChatActivity;

public final class NotificationHandler {
    public static final String EXTRA_SHOW_FRAGMENT_ID = ViewInflater.joinClassName(NotificationHandler.class, new StringBuilder(), ".EXTRA_SHOW_FRAGMENT_ID");
    /**
     * Taken from the fragment when the handler is built, so it is null if the fragment was not
     * attached at that time. In that case handle and showContactDialog do nothing beyond marking
     * the notification read.
     */
    public FragmentActivity activity;
    public Fragment fragment;

    /** Lowers the master's unread counter once the server has marked a notification as read. */
    public static final class MarkReadCallback implements Callback<Object> {
        /**
         * Optional; it runs after the counter change and only on success.
         */
        public final Runnable onRead;

        public MarkReadCallback(Runnable runnable) {
            this.onRead = runnable;
        }

        @Override
        public final void failure(RetrofitError retrofitError) {
        }

        @Override
        public final void success(Object obj, Response response) {
            Objects.requireNonNull(SalonApp.instance);
            Objects.requireNonNull(SalonApp.instance);
            Master currentMaster = GlobalData.getInstance().getCurrentMaster();
            int i = currentMaster.unread_notifications_count;
            // The counter never goes below zero: a count of 3 becomes 2, but a count of 0 stays 0
            // if the server confirms a read the cache did not count.
            if (i != 0) {
                currentMaster.unread_notifications_count = i - 1;
            }
            Runnable runnable = this.onRead;
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    public NotificationHandler(Fragment fragment2) {
        this.activity = fragment2.getActivity();
        this.fragment = fragment2;
    }

    /**
     * Ends the host activity with RESULT_OK, turning the start screen number into its name for the
     * result.
     */
    public final void finishWithResult(int i) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_SHOW_FRAGMENT_ID, QueryBuilder.startScreenName(i));
        // The caller receives the fragment name under
        // EXTRA_SHOW_FRAGMENT_ID.
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
    }

    public final void launchIntent(Intent intent) {
        this.activity.startActivity(intent);
    }

    /**
     * The repository's session key authorises the call. NotificationReadCallback receives both the
     * notification and a MarkReadCallback, which lowers the counter and runs the given Runnable.
     */
    public final void markRead(Notification notification, Runnable runnable) {
        SalonRepository salonRepository = SalonRepository.getInstance();
        MarkReadCallback markReadCallback = new MarkReadCallback(runnable);
        SalonsAPI apiProvider = ApiProvider.getApi();
        NotificationReadCallback notificationReadCallback = new NotificationReadCallback(markReadCallback, notification);
        Objects.requireNonNull(SalonApp.instance);
        apiProvider.postNotificationReadMaster(notification.id, salonRepository.getSessionKey(), notificationReadCallback);
    }

    /**
     * Opens what a tapped notification is about. An unread one is marked read first; onRead runs
     * once the server has agreed. Sessions open in the session screen, chat messages in their
     * conversation, new contacts in the contact card (fetched first), date notices in the share
     * dialog with their text, partner offers in the offer details, and the SMS payment and partner
     * newsletters in the main screen's SMS settings and partner offers.
     */
    public final void handle(Notification notification, Runnable onRead) {
        // Marking read happens before any check below, so the request is sent even when nothing
        // can be opened.
        if (!notification.is_read) {
            markRead(notification, onRead);
        }
        Notification.NotificationData data = notification.data;
        // Without an activity, data or kind there is nothing to open.
        if (this.activity == null || data == null || notification.kind == null) {
            return;
        }
        SalonsAPI api = ApiProvider.getApi();
        String sessionKey = SalonRepository.getInstance().getSessionKey();
        switch (notification.kind) {
            case conversation_new_msg:
            case conversation_message_received:
                // A blank conversation id opens nothing.
                if (!TextUtils.isEmpty(data.conversation_id)) {
                    ChatActivity.startChatForConversation(this.activity, data.conversation_id);
                }
                return;
            case date_event_notice:
            case date_event_notice_reminder:
                showContactDialog(data, data.message);
                return;
            case added_to_contact_list:
            case real_customer_registered:
                // A zero contact id means there is no contact, so nothing is fetched. The progress
                // shown here is hidden by ContactOpenCallback on both success and failure.
                if (data.contact_id != 0) {
                    AppUtils.showProgress(true);
                    api.getContactMaster(data.contact_id, sessionKey, new ContactOpenCallback(this));
                }
                return;
            case service_payment:
                openMainScreen("SMS_SETTINGS");
                return;
            case newsletter:
                // With an offer id, all partner offers are fetched unpaginated and
                // PartnerOfferCallback searches them for this id. Without an id, the partner list
                // on the main screen opens instead.
                if (data.offer_id != 0) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("session_key", sessionKey);
                    params.put("paginate", "false");
                    api.getPartnerOffers(params, new PartnerOfferCallback(this, data.offer_id));
                } else {
                    openMainScreen("PARTNER");
                }
                return;
            case unknown:
                return;
            default:
                // Every other kind is about a session.
                if (data.id > 0) {
                    Intent intent = new Intent(this.activity, SessionActivity.class);
                    intent.putExtra("view", true);
                    intent.putExtra("event_id", data.id);
                    launchIntent(intent);
                }
        }
    }

    /** Shows a start screen of the main screen: at once when that is the host, else through its result. */
    private void openMainScreen(String name) {
        // When the main screen is the host, SMS_SETTINGS shows the SMS settings and any other name
        // shows the partner offers. Otherwise the name is turned into a start screen number and
        // handed back as the result.
        if (this.activity instanceof MainActivity) {
            if ("SMS_SETTINGS".equals(name)) {
                ((MainActivity) this.activity).showSmsSettings();
            } else {
                ((MainActivity) this.activity).showPartner();
            }
        } else {
            finishWithResult(QueryBuilder.parseStartScreen(name));
        }
    }

    /**
     * Picks a phone for the share dialog in this order: the notification's own contact phone, then
     * the phone of the salon contact looked up by contact id, then null. The dialog is shown with
     * that phone, which may be null, and the given text.
     */
    public final void showContactDialog(Notification.NotificationData notificationData, String str) {
        String phone;
        if (this.activity != null) {
            if (notificationData == null) {
                phone = null;
            } else if (!TextUtils.isEmpty(notificationData.contact_phone)) {
                phone = notificationData.contact_phone;
            } else {
                int i = notificationData.contact_id;
                if (i != 0) {
                    Contact contactForSalon = SalonQueries.getContactForSalon(i);
                    phone = contactForSalon == null ? null : contactForSalon.phone;
                } else {
                    phone = null;
                }
            }
            new ShareDialog().showShareDialog(this.activity, str, phone);
        }
    }
}
