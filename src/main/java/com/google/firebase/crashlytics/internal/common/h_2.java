/*
 * Holds two untyped arguments and a kind code; run casts b and c_3 to the types the chosen case
 * needs and performs that case's action. The cases share no state with one another, and each reads
 * or updates only singletons or the objects passed in. Most cases guard their action, running it
 * only while a listener, activity, connection or login state allows. A wrong pairing of kind and
 * argument types fails with ClassCastException when run is called.
 */
package com.google.firebase.crashlytics.internal.common;

import android.content.Intent;
import android.os.RemoteException;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import app.api.callbacks.SalonRepository;
import app.callbacks.InviteMessageCallback;
import app.contacts.invite.ContactOptionsPanel;
import app.data.SalonQueries;
import app.events.EventBus;
import app.internal.Checks;
import app.listeners3.LatchCompletionRunnable;
import logging.AppLog;
import app.notifications2.ChatEvent;
import app.notifications2.NotificationRegistry;
import app.screens.CalendarDateListener;
import app.screens.ViewSessionFragment;
import app.session.edit.ConfirmSessionScreen;
import app.session.edit.MoveEventCallback;
import app.sms.notifications.SmsAutomationManager;
import app.template.ModuleDownloader;
import app.template.SmsModuleStorage;
import app.template.SmsServiceConnector;
import app.template.SmsTemplateRenderer;
import app.ui.contacts.ContactsFragment;
import app.util2.AppUtils;

import chat.sync.ChatSession;

import ru.eldenex.screens.development.DbCustomersFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.SmsNotification;
import ru.dalvetix.model.TextMatcher;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.screens.ImportContactsActivity;
import ru.dalvetix.screens.chat.service.ChatJobIntentService;
import ru.dalvetix.screens.marketing.template_edit.ChannelSelectionActivity;
import ru.dalvetix.screens.settings.AddEventNotificationSettingActivity$SettingClickListener;
import ru.dalvetix.screens.settings.EditSessionNotificationActivity;
import ru.dalvetix.screens.settings.SmsModuleInstallActivity;
import ru.dalvetix.screens.settings.SmsModuleInstallActivity$DownloadListener;
import ru.dalvetix.screens.settings.modern.ModernNotificationEditActivity$ClickListener;
import ru.eldenex.screens.contacts.groups.CustomerGroupEditDBActivity;

import tasks.TaskManager;

// Runs one of several unrelated tasks, chosen by a, with b and c_3 as its arguments.
public final class h_2 implements Runnable {
    public final int a;
    public final Object b;
    public final Object c_3;

    public h_2(Object obj, Object obj2, int i) {
        this.a = i;
        this.b = obj;
        this.c_3 = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.a;
        switch (i) {
            // Each case casts b and c_3 itself, so the constructor arguments must match the types
            // the chosen case expects.
            case 0:
                CrashlyticsCore.i((CrashlyticsCore) this.b, (Map) this.c_3);
                return;
            case 1:
                NotificationSetting s = (NotificationSetting) this.b;
                Event event = (Event) this.c_3;
                SmsAutomationManager instance = SmsAutomationManager.instance;
                Objects.requireNonNull(instance);
                try {
                    String smsTemplate = s.message;
                    // Past events get no notification; run returns without saving anything.
                    if (!event.isPast()) {
                        Master master = SalonQueries.getMasterById(event.master_id);
                        if (master == null) {
                            // If the event's master is not found, the current master stands in so
                            // that the names below can still be built.
                            master = instance.getCurrentMaster();
                        }
                        // An employer_id greater than 0 picks the employer as host; otherwise, or
                        // when that lookup returns null, the host is the same master.
                        Master host = event.employer_id > 0 ? SalonQueries.getMasterById(event.employer_id) : master;
                        if (host == null) {
                            host = master;
                        }
                        Contact contact = event.contact;
                        // Without a contact, the phone and customer name are empty strings rather
                        // than null.
                        String phoneNumber = contact != null ? contact.getDigitsPhone() : "";
                        String message = new SmsTemplateRenderer().renderTemplate(instance.context, smsTemplate, SmsTemplateRenderer.TemplateValues.forEvent(event, master));
                        Calendar calendar = Calendar.getInstance();
                        SmsNotification smsNotification = new SmsNotification();
                        smsNotification.eventDate = AppUtils.startOfDay(calendar).getTime();
                        smsNotification.masterId = instance.getCurrentMaster().id;
                        // Fields 11 and 12 are the hour of day and minute of the current time, not
                        // of the event, so 14:30 is stored as 14.5.
                        smsNotification.eventHour = calendar.get(11) + (calendar.get(12) / 60.0f);
                        smsNotification.eventId = event.id;
                        smsNotification.masterName = master.first_name + " " + master.last_name;
                        smsNotification.hostMasterName = host.first_name + " " + host.last_name;
                        smsNotification.customerName = contact != null ? contact.getLegalName() : "";
                        smsNotification.period = 0;
                        smsNotification.customerPhone = phoneNumber;
                        smsNotification.smsText = message;
                        smsNotification.sent = false;
                        smsNotification.notificationType = s.title;
                        // The notification is saved before it is queued, and the queue is then
                        // dispatched straight away.
                        smsNotification.save();
                        instance.queueSmsNotification(instance.context.getString(R.string.profile_sms_on_session_create), event, smsNotification);
                        instance.dispatchSmsNotifications2();
                        return;
                    }
                    return;
                } catch (Exception e) {
                    AppLog appLog = AppLog.instance;
                    appLog.log("SmsAutomationNotificationsManager", "session create notification scheduling failed for session: " + event.id);
                    appLog.logException(e);
                    e.printStackTrace();
                    return;
                }
            case 2:
                String text = (String) this.b;
                String logo = (String) this.c_3;
                SmsServiceConnector instance2 = SmsServiceConnector.instance;
                // The update is sent only while the service is connected, and a RemoteException
                // from it is ignored.
                if (instance2.connected) {
                    try {
                        instance2.service.update(text, logo);
                        return;
                    } catch (RemoteException unused) {
                        return;
                    }
                }
                return;
            case 3:
                SmsModuleStorage storage = (SmsModuleStorage) this.b;
                Runnable r = (Runnable) this.c_3;
                // r runs only when storage still has a listener.
                if (storage.listener != null) {
                    r.run();
                    return;
                }
                return;
            case 4:
                SmsModuleInstallActivity$DownloadListener listener = (SmsModuleInstallActivity$DownloadListener) ((ModuleDownloader) this.b).owner.listener;
                Objects.requireNonNull(listener);
                AppLog.instance.log("SmsModuleInstallActivity", "Sms app downloading error");
                SmsModuleInstallActivity smsModuleInstallActivity = listener.this$0;
                smsModuleInstallActivity.finishDownload();
                // 8 and 0 are View.GONE and View.VISIBLE: the progress bar is hidden and the error
                // text is shown, and the download flag is then cleared.
                smsModuleInstallActivity.progressBar.setVisibility(8);
                smsModuleInstallActivity.downloadStatusView.setVisibility(0);
                smsModuleInstallActivity.downloadStatusView.setText(R.string.sms_sender_download_error);
                AppUtils.setDownloadInProgress(false);
                return;
            case 5:
                ImportContactsActivity target = (ImportContactsActivity) this.b;
                ArrayList contacts = (ArrayList) this.c_3;
                Objects.requireNonNull(target);
                HashMap<String, String> params = new HashMap<>();
                // An empty parameter map is passed, and the callback receives the activity and the
                // contacts to use once the invite text arrives.
                SalonRepository.getInstance().getMasterInviteText(params, new InviteMessageCallback(target, contacts));
                return;
            case 6:
                String chatId = (String) this.b;
                int jobId = ChatJobIntentService.JOB_ID;
                // Finds the first registered chat session matching chatId and reloads its messages
                // if there is one; the ChatEvent is posted either way.
                ChatSession session = (ChatSession) AppUtils.findFirst(NotificationRegistry.getInstance().entries.values(), new TextMatcher(chatId, 4));
                if (session != null) {
                    session.loadMessages(true);
                }
                EventBus.getInstance().post(new ChatEvent());
                return;
            case 7:
                CalendarDateListener listener2 = (CalendarDateListener) this.b;
                Date date = (Date) this.c_3;
                // The prepayment view is refreshed for the chosen date and for the employee that
                // GlobalData resolves.
                listener2.fragment.prepaymentView.update(date, GlobalData.getInstance().resolveCurrentEmployee(true));
                return;
            case 8:
                Fragment target2 = (ViewSessionFragment) this.b;
                Runnable r2 = (Runnable) this.c_3;
                int noFlags = ViewSessionFragment.NO_FLAGS;
                // r2 runs only while the fragment is attached to an activity.
                if (target2.getActivity() != null) {
                    r2.run();
                    return;
                }
                return;
            case 9:
                ChannelSelectionActivity target3 = (ChannelSelectionActivity) this.b;
                // c_3 must be a String, which is added to the activity's selectedChannels.
                target3.selectedChannels.add((String) this.c_3);
                return;
            case 10:
                MoveEventCallback callback = (MoveEventCallback) this.b;
                Event event2 = (Event) this.c_3;
                ConfirmSessionScreen.returnEventResult(callback.screen, event2);
                return;
            case 11:
                AddEventNotificationSettingActivity$SettingClickListener listener3 = (AddEventNotificationSettingActivity$SettingClickListener) this.b;
                NotificationSetting setting = (NotificationSetting) this.c_3;
                ComponentActivity activity = listener3.this$0;
                Intent intent = new Intent(activity, EditSessionNotificationActivity.class);
                intent.putExtra(EditSessionNotificationActivity.EXTRA_SMS_SETTINGS, setting);
                // Opens the notification editor with the chosen setting and request code 1, so the
                // result comes back to this activity.
                activity.startActivityForResult(intent, 1);
                return;
            case 12:
                LatchCompletionRunnable target4 = (LatchCompletionRunnable) this.b;
                ImportContactsActivity.SelectionState state = (ImportContactsActivity.SelectionState) this.c_3;
                Objects.requireNonNull(target4);
                // Notifications are turned on when the state is disabled and off when it is
                // enabled, and the importer is refreshed after that.
                if (!state.enabled) {
                    TaskManager.instance.setNotificationsEnabled(true);
                } else {
                    TaskManager.instance.setNotificationsEnabled(false);
                }
                target4.importer.refresh();
                return;
            case 13:
                ModernNotificationEditActivity$ClickListener listener4 = (ModernNotificationEditActivity$ClickListener) this.b;
                TaskManager status = (TaskManager) this.c_3;
                Objects.requireNonNull(listener4);
                // Login is started from the listener's activity only when the task manager is not
                // ready.
                if (!status.isReady()) {
                    status.startLogin(listener4.this$0);
                    return;
                }
                return;
            case 14:
                ContactOptionsPanel contactOptionsPanel = (ContactOptionsPanel) this.b;
                Fragment target5 = (ContactsFragment) this.c_3;
                ArrayList<Contact> selectedContacts = contactOptionsPanel.getSelectedContacts();
                Intent intent2 = new Intent(target5.getActivity(), CustomerGroupEditDBActivity.class);
                intent2.putExtra(CustomerGroupEditDBActivity.EXTRA_CONTACTS, selectedContacts);
                // The selected contacts go to the group editor under request code 2853, and the
                // options panel is then hidden.
                target5.startActivityForResult(intent2, 2853);
                contactOptionsPanel.hideOptions();
                return;
            // Every a outside 0 to 14 lands here, which starts login from the fragment's activity
            // when the task manager is not ready.
            default:
                TaskManager status2 = (TaskManager) this.b;
                DbCustomersFragment target6 = (DbCustomersFragment) this.c_3;
                int visibleFlag = DbCustomersFragment.VISIBLE;
                Checks.checkParameter(target6, "this$0");
                if (!status2.isReady()) {
                    status2.startLogin(target6.getActivity());
                    return;
                }
                return;
        }
    }
}
