/*
 * Receives Firebase push messages and turns them into chat work, event reminders or grouped system
 * notifications. Chat payloads, recognised by a conversation_id inside the "data" JSON string, are
 * passed to ChatJobIntentService. Other messages are routed by the action field of the same JSON.
 * The static helpers each parse that JSON on their own, and createContentIntent picks the screen a
 * tap opens. showNotification keeps the set of pending tags and their texts in the "GCM"
 * SharedPreferences, so repeated pushes merge into one inbox-style summary.
 */
package ru.dalvetix.push;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import helpers.ViewInflater;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import push.DateSyncCallback;
import push.GcmStorage;


import payment.CardPaymentController;

import app.util2.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.push.newclients.NewClientJobIntentService;
import ru.dalvetix.screens.MainActivity;
import ru.eldenex.screens.settings.online_order.DBWebOrderingSettingsActivity;
import ru.dalvetix.screens.WebViewActivity;
import ru.dalvetix.screens.avito.AvitoSettingsActivity;
import ru.dalvetix.screens.chat.service.ChatJobIntentService;
import ru.dalvetix.screens.master_sms.ReminderReceiver;
import ru.dalvetix.screens.prepayment.PrepaymentSettingsActivity;

import app.api.callbacks.SalonRepository;

import app.reminder2.ReminderScheduler;

import logging.AppLog;
import helpers.UrlHelper;
import de.greenrobot.event.EventBus;

public class SalonFirebaseMessagingService extends FirebaseMessagingService {

    public static final int DEFAULT_ID = 0;


    @Override
    public void onCreate() {
        super.onCreate();

        // Create channel to show notifications.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = getString(R.string.app_name);
            String channelId  = getString(R.string.notification_channel_id);

            NotificationChannel notificationChannel =
                    new NotificationChannel(channelId, channelName,
                            NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.setDescription("");
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }





    @Override
    public void onMessageSent(String s) {
        // ignore
    }

    @Override
    public void onSendError(String s, Exception e) {
        // ignore
    }

    @Override
    public void onDeletedMessages() {
        // ignore
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i("GCM", "Received: " + remoteMessage.toString());

        // Chat messages are handed over to the chat service
        if (remoteMessage.getData()
                .containsKey("data") &&
                remoteMessage.getData().get("data")
                        .contains("conversation_id")) {
            String data = remoteMessage.getData().get("data");
            Gson gson = GsonCustomFactory.getGson();
            JsonObject jsonObject = gson.fromJson(data,
                    JsonObject.class);
            String conversationId = jsonObject.get("conversation_id")
                    .getAsString();
            // A JSON null body becomes an empty text, and img_url is optional, so it stays null
            // when absent.
            String conversationText = "";
            if(!jsonObject.get("body").isJsonNull())
            conversationText = jsonObject.get("body").getAsString();
            String conversationImg = null;
            if(jsonObject.has("img_url"))
                conversationImg = jsonObject.get("img_url").getAsString();
            Intent chatIntent = new Intent();
            chatIntent.putExtra("ChatJobIntentService.DATA_CONVERSATION_ID", conversationId);
            chatIntent.putExtra("ChatJobIntentService.DATA_CONVERSATION_TEXT", conversationText);
            chatIntent.putExtra("ChatJobIntentService.DATA_CONVERSATION_IMG", conversationImg);
            // JobIntentService needs one fixed job id for each service class, so all chat work
            // shares 1004. The return below keeps chat pushes from also showing a regular
            // notification.
            JobIntentService.enqueueWork(SalonApp.instance, ChatJobIntentService.class, 1004, chatIntent);
            return;
        }

        String message = remoteMessage.getData().get("message");

        // The data "message" key is used first, and the notification body is the fallback when the
        // message is missing or empty.
        if (TextUtils.isEmpty(message)
                && remoteMessage.getNotification() != null) {
            message = remoteMessage.getNotification().getBody();
        }

        // This id becomes the notification tag. It stays 1 when notification_id is absent or not
        // an integer, so such pushes share one slot.
        int notifyId = 1;

        // Each helper parses the "data" string again and falls back to 0 or null when it is
        // missing or invalid.
        Map<String, String> data = remoteMessage.getData();
        int eventId = getEventId(data);
        int offerId = getOfferId(data);
        String action = getAction(data);
        String url = getUrl(data);
        String phone = getContactPhone(data);


        if (data.containsKey("notification_id")) {
            String notificationIdStr = String.valueOf(data.get("notification_id"));
            try {
                notifyId = Integer.parseInt(notificationIdStr);
            }
            catch (Exception e) {
                // skip
            }
        }

        try {
            // The start reminder goes to ReminderScheduler and skips the grouped notification. Any
            // other push shows one and, if it names an event (id > 0), fetches that event again
            // through SalonRepository.
            if(!TextUtils.isEmpty(action)
                    && action.equals("remind_about_event_start")){
                ReminderScheduler.instance.showReminderNotification(eventId,message);
            } else {
                showNotification(notifyId, message, eventId,url,action, offerId, phone);

                if(eventId > 0){
                    //обновить событие
                    SalonRepository salonRepository = SalonRepository.getInstance();
                    salonRepository.getEvent(eventId, new DateSyncCallback());

                }
            }


            // Runs for both branches. Any exception here or above is only logged, so a malformed
            // payload does not crash the service.
            NewClientJobIntentService.enqueueNotification(getApplicationContext(), notifyId, eventId);
        }
        catch (Exception e) {
            AppLog.logger.logError(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns null when there is no "data" key, the JSON is invalid, or the JSON has no action
     * key.
     */
    public static String getAction(Map<String, String> data){
        String action = null;
        if(data != null && data.get("data") != null) {
            try {
                JSONObject jsonObject = new JSONObject(data.get("data"));

                if (jsonObject.has("action")) {
                    action = jsonObject.getString("action");
                }


            } catch (JSONException e) {
                // ignore
                e.printStackTrace();
            }

        }
        return action;
    }

    /**
     * getInt throws when "id" is missing or not numeric, and that case yields 0, which callers
     * treat as "no event".
     */
    public static int getEventId(Map<String, String> data){
        int eventId = 0;
        if(data != null && data.get("data") != null) {
            try {
                eventId = new JSONObject(data.get("data")).getInt("id");
            } catch (JSONException e) {
                // ignore
                e.printStackTrace();
            }
        }

        return eventId;
    }

    /**
     * Uses the same scheme as getEventId but reads "offer_id"; 0 means no offer.
     */
    public static int getOfferId(Map<String, String> data){
        int offerId = 0;
        if(data != null && data.get("data") != null) {
            try {
                offerId = new JSONObject(data.get("data")).getInt("offer_id");
            } catch (JSONException e) {
                // ignore
                e.printStackTrace();
            }
        }

        return offerId;
    }

    /**
     * Returns null when there is no data, the JSON is invalid, or it has no contact_phone key.
     */
    public static String getContactPhone(Map<String, String> data) {
        String phone = null;
        if (data != null && data.get("data") != null) {
            try {
                JSONObject jsonObject = new JSONObject(data.get("data"));

                if (jsonObject.has("contact_phone")) {
                    phone = jsonObject.getString("contact_phone");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return phone;
    }

    /**
     * getString throws when "url" is absent, so a payload without a url gives null.
     */
    public static String getUrl(Map<String, String> data){
        if(data != null && data.get("data") != null) {
            try {

                return new JSONObject(data.get("data")).getString("url");

            } catch (JSONException e) {
                // ignore
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Builds the activity intent for a notification tap. A web link wins only when there is no
     * action. After that, the action picks the screen, and anything else opens MainActivity. tag
     * is stored as notification_id, and a non-zero eventId is attached as event_id.
     */
    public static Intent createContentIntent(Context context, int tag, String message, int eventId, String url, String action, int offerId, String phone) {
        Intent mainIntent;

        List<String> links = new ArrayList<>();
        // Collects every web address found in the message text, in order of appearance.
        if(!TextUtils.isEmpty(message)){
            links = new ArrayList<>();
            Matcher m = Patterns.WEB_URL.matcher(message);
            while (m.find()) {
                links.add(m.group());
            }
        }

        if (TextUtils.isEmpty(action) && (links.size() > 0 || !AppUtils.isEmpty(url))) {
            if(AppUtils.isEmpty(url))
            url = links.get(0);
            if(!url.startsWith("http"))
                url = "http://" + url;

            mainIntent = new Intent(context, WebViewActivity.class);
            mainIntent.putExtra("url_extra", url);

        }else
        if(!TextUtils.isEmpty(action)){
            switch (action) {
                case  "date_event_notice_reminder":
                case "send_reminder":
                    mainIntent = new Intent(context, MainActivity.class);
                    mainIntent.putExtra("group_notifications", true);
                    mainIntent.putExtra("EXTRA_SHARE_NOTIFICATION_ID", tag);
                    break;
                case "open_event_confirmation":
                    mainIntent = new Intent(context, MainActivity.class);
                    mainIntent.putExtra("skip_contact_request", true);
                    break;
                case "open_sms_settings":
                    mainIntent = new Intent(context, MainActivity.class);
                    mainIntent.putExtra("sms_settings", "true");
                    mainIntent.putExtra("skip_contact_request", true);
                    break;
                case "open_new_customers":
                    mainIntent = new Intent(context, MainActivity.class);
                    mainIntent.putExtra("new_clients", "true");
                    mainIntent.putExtra("skip_contact_request", true);
                    break;
                case "open_masters_me":
                    // The session key is appended to the url from the payload before the web view
                    // opens it.
                    StringBuilder urlBuilder = ViewInflater.appendParam(url, "&session_key=");
                    url = UrlHelper.addSessionKey(urlBuilder);

                    mainIntent = new Intent(context, WebViewActivity.class);
                    mainIntent.putExtra("url_extra", url);
                    break;
                case "avito":
                    mainIntent = new Intent(context, AvitoSettingsActivity.class);
                    break;
                case "open_cabinet":
                    url = UrlHelper.addSessionKey(new StringBuilder("https://app.example/masters/me?session_key="));

                    mainIntent = new Intent(context, WebViewActivity.class);
                    mainIntent.putExtra("url_extra", url);
                    break;
                case "open_ordering_settings":
                    mainIntent = new Intent(context, DBWebOrderingSettingsActivity.class);
                    break;
                case "open_offer_list":
                    mainIntent = new Intent(context, MainActivity.class);
                    mainIntent.putExtra("start_with_offers", "true");
                    break;
                case "open_offer":
                    mainIntent = new Intent(context, MainActivity.class);
                    mainIntent.putExtra("start_with_offers", "true");
                    mainIntent.putExtra("offer_id", offerId);
                    break;
                case "open_service_payment_settings":
                    mainIntent = new Intent(context, PrepaymentSettingsActivity.class);
                    // Posts a card change on the default EventBus while the intent is built,
                    // before the settings screen is opened.
                    EventBus.getDefault().post(new CardPaymentController.CardChangedEvent());
                    break;
                case "send_whatsapp":
                    // The WhatsApp intent is started during this call from the given context. Any
                    // failure is only printed, and MainActivity still becomes the target.
                    try {
                        Intent whatsidIntent = ReminderReceiver
                                .buildWhatsAppIntent(phone, message);
                        context.startActivity(whatsidIntent);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    mainIntent = new Intent(context, MainActivity.class);


                    break;
                default:
                    mainIntent = new Intent(context, MainActivity.class);
                    mainIntent.putExtra("skip_contact_request", true);
                    break;
            }
        } else {
            mainIntent = new Intent(context, MainActivity.class);
            mainIntent.putExtra("skip_contact_request", true);
        }

        if(eventId != 0){
             mainIntent.putExtra("event_id", eventId);
        }

        mainIntent.putExtra("notification_id", tag);
        // NEW_TASK is needed because the intent is launched from outside an activity, through a
        // PendingIntent. CLEAR_TOP reuses an existing instance of the target.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return mainIntent;
    }

    /**
     * Merges the new message with the ones still pending and reposts them as one notification. One
     * stored message gives a big-text notification, and several give an inbox summary.
     * Notifications are always posted with id 1 under their tag, so the tag alone tells them
     * apart.
     */
    public void showNotification(int tag, String message, int eventId, String url, String action, int offerId, String phone) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Context context = this;

        Intent mainIntent = createContentIntent(context, tag, message, eventId, url, action, offerId, phone);

        // A repeated notifyId gives the same tag, so the newer text replaces the older one rather
        // than adding a line.
        String groupTag = ViewInflater.concatWithId("notification_", tag);

        SharedPreferences pref = getSharedPreferences("GCM", MODE_PRIVATE);
        // The set returned by getStringSet must not be modified, so it is copied before the new
        // tag is added.
        Set<String> tagList = new HashSet<>(pref.getStringSet("tags", new HashSet<>()));
        tagList.add(groupTag);

        // commit is synchronous, so the loop below already reads this message back through pref.
        pref.edit().putString("message" + groupTag, message).commit();

        SharedPreferences.Editor editor = pref.edit();
        // Drops tags whose stored text is blank along with their entries, and cancels every listed
        // notification. Only the one posted below stays visible.
        for (Iterator<String> it = tagList.iterator(); it.hasNext(); ) {
            String tag_item = it.next();
            String message_item = pref.getString("message" + tag_item, "");

            if (message_item.trim().isEmpty()) {
                it.remove();
                if (pref.contains("message" + tag_item))
                    editor.remove("message" + tag_item);
            }

            notificationManager.cancel(tag_item, 1);
        }

        editor.putStringSet("tags", tagList);
        editor.apply();



        Uri notificationSound  = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // An empty incoming message is stored as "" and then removed by the loop. If no other tags
        // remain, nothing is shown.
        if (tagList.size() < 1) {
            return;
        }
        else
        if (tagList.size() == 1) {
            String onlyTag = tagList.iterator().next();
            message = pref.getString("message" + onlyTag, "");
            groupTag = onlyTag;
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, getString(R.string.notification_channel_id));

            notificationBuilder.setSmallIcon(R.drawable.ic_logo);
            notificationBuilder.setContentTitle(getResources().getString(R.string.app_name));
            notificationBuilder.setContentText(message);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setSound(notificationSound);

            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText(message);

            notificationBuilder.setStyle(style);

            notificationBuilder.setContentText(message);

            mainIntent.putExtra("notification_id", tag);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent and updates
            // its extras to those of the latest message.
            notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 0, mainIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

            notificationManager.notify(groupTag, 1, notificationBuilder.build());
        } else {
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            inboxStyle.setBigContentTitle(getResources().getQuantityString(R.plurals.new_notifications, tagList.size(), tagList.size()));
            inboxStyle.setSummaryText(getResources().getString(R.string.new_messages));

            // Tags are sorted as strings, not by number, to fix the order of the inbox lines.
            String[] tagArray = tagList.toArray(new String[tagList.size()]);
            Arrays.sort(tagArray);

            for (String aTagArray : tagArray) {
                String message_item = pref.getString("message" + aTagArray, "");
                if (message_item != null)
                    inboxStyle.addLine(message_item);
            }

            NotificationCompat.Builder noti = new NotificationCompat.Builder(this, getString(R.string.notification_channel_id));

            noti.setSmallIcon(R.drawable.ic_logo);
            noti.setContentTitle(getResources().getString(R.string.app_name));
            // The collapsed text shows the newest message, while the inbox lines list all stored
            // ones.
            noti.setContentText(message);
            noti.setAutoCancel(true);
            noti.setSound(notificationSound);

            noti.setStyle(inboxStyle);
            noti.setGroupSummary(true);

            // так передаем группы для уведомлений в MainActivity
            mainIntent.putExtra("group_notifications", true);

            mainIntent.putExtra("notification_id", tag);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            noti.setContentIntent(PendingIntent.getActivity(this, 0, mainIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

            // Posted under the newest message's tag. All earlier tags were cancelled above, so
            // only this summary remains.
            notificationManager.notify(groupTag, 1, noti.build());
        }
    }

    @Override
    public void onNewToken(String token) {
        // Stores each new Firebase registration token through GcmStorage.
        GcmStorage.saveRegistrationToken(this, token);
    }
}
