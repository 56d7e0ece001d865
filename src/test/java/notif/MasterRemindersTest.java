package notif;

import testing.MainScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import dbsettings.DbSettingsFragment;
import ru.dalvetix.R;
import ru.dalvetix.managers.boot.BootCompleteJobService;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.SmsSettings;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.master_sms.AddReminderSettingActivity;
import ru.dalvetix.screens.master_sms.EditReminderActivity;
import ru.dalvetix.screens.master_sms.MasterRemindSettingsActivity;
import ru.dalvetix.screens.master_sms.ReminderSendAlarmReceiver;
import ru.eldenex.screens.settings.reminder.ReminderMenuActivity;
import testing.ApptFixtures;
import testing.Push;
import testing.Screens;
import testing.SignedInMaster;
import testing.SystemJobs;

/**
 * The drawer's "Settings", its reminders card, the reminders menu: it opens the master's
 * reminders; switching them on turns the master's 24 h reminder on as a phone push on the server,
 * and the screen lists it; it goes off for a coming session at its time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemJobs.Scheduler.class)
public class MasterRemindersTest {

    @Test
    public void switchingRemindersOnSavesTheMasterReminder() throws Exception {
        SignedInMaster master = SignedInMaster.create();
        MasterRemindSettingsActivity reminders = open(Screens.main(master, null));

        ViewGroup modes = reminders.findViewById(R.id.sms_switch);
        ClientNotificationsTest.laidOut(modes);
        modes.getChildAt(1).performClick();

        SignedInMaster.waitFor("reminder saved", () -> master24(master) != null
                && "enabled".equals(master24(master).get("is_send_push_by_android").getAsString()));
        assertEquals("disabled", master24(master).get("enable_push").getAsString());
        SignedInMaster.waitFor("reminder listed", () -> MainScreen.texts(reminders.findViewById(R.id.sms_template_list))
                .contains("За 24 часа до записи"));
        assertTrue(MasterRemindSettingsActivity.areNotificationsEnabled());

        // the listed reminder opens its editor; the text the server offers saves as it is
        String offered = master24(master).get("push_text").getAsString();
        ClientNotificationsTest.rowWith(reminders.findViewById(R.id.sms_template_list), "За 24 часа до записи").performClick();
        EditReminderActivity editor = Screens.next(reminders, EditReminderActivity.class);
        Screens.menu(editor, R.id.action_save);
        assertTrue(editor.isFinishing());
        Screens.result(reminders, editor);
        SignedInMaster.waitFor("text saved", () -> offered.equals(master24(master).get("push_text").getAsString()));

        // a client books online for this time tomorrow; the push about it has the app load the
        // session and set the reminder's alarm, which goes off at its time and shows the reminder
        Calendar at = soon(24);
        push(master, session(master, at));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) master.app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm[] alarm = new ShadowAlarmManager.ScheduledAlarm[1];
        SignedInMaster.waitFor("reminder alarm", () -> (alarm[0] = alarms.getScheduledAlarms().stream().filter(a -> a.operation != null
                && String.valueOf(shadowOf(a.operation).getSavedIntent().getComponent()).contains(ReminderSendAlarmReceiver.class.getName()))
                .findFirst().orElse(null)) != null);
        Thread.sleep(Math.max(0, alarm[0].getTriggerAtMs() - System.currentTimeMillis() + 100));
        alarm[0].operation.send();
        SystemJobs.run(master.app, BootCompleteJobService.JOB_ID);
        String shown = String.format(Locale.ROOT, "Завтра в %d:%02d клиент Ольга", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        NotificationManager notifications = (NotificationManager) master.app.getSystemService(Context.NOTIFICATION_SERVICE);
        SignedInMaster.waitFor("reminder shown", () -> shadowOf(notifications).getAllNotifications().stream()
                .anyMatch(n -> shown.equals(String.valueOf(shadowOf(n).getContentText()))));
    }

    /** Period hours and 10 s to a minute from now, a whole minute (as sessions start): a reminder of that period is due within the minute. */
    static Calendar soon(int period) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.SECOND, 70);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        at.add(Calendar.HOUR_OF_DAY, period);
        return at;
    }

    /** A session of a client with a phone at the time, as another device books it. */
    static JsonObject session(SignedInMaster master, Calendar at) {
        JsonObject event = new JsonObject();
        event.addProperty("kind", "event");
        event.addProperty("master_id", master.masterId);
        event.addProperty("contact_id", ApptFixtures.client(master, "Ольга", "+79001234567").get("id").getAsInt());
        event.addProperty("duration", 0.25f);
        event.addProperty("state", "accepted");
        return master.insert("/master/events", at(event, at));
    }

    /** The session's day and start set to the time. */
    static JsonObject at(JsonObject event, Calendar at) {
        event.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(at.getTime()));
        // (a quarter minute more, so that the hours' float gives the whole minute back both where the
        // session cuts it (Event.getStartCalendar) and where its reminder rounds it (getEventCalendar))
        event.addProperty("start_slot", at.get(Calendar.HOUR_OF_DAY) + (at.get(Calendar.MINUTE) + 0.25f) / 60);
        return event;
    }

    /** The push about the session (booked or changed on another device), as FCM delivers it. */
    static void push(SignedInMaster master, JsonObject event) {
        Push.deliver(master.app, new RemoteMessage.Builder("sender@gcm.googleapis.com").addData("message", "Новая запись")
                .addData("data", "{\"id\":" + event.get("id") + "}").build());
    }

    /**
     * A master reminder of another lead time (5 h, made on another device) is deleted from the add
     * list's editor: the master's 5 h reminder goes, the clients' 5 h reminder stays.
     */
    @Test
    public void deletingAMasterReminderKeepsTheClientReminder() {
        SignedInMaster master = SignedInMaster.create();
        // the first start loads (and so seeds) the reminder settings; once the app holds them, another device adds the 5 h ones
        Screens.main(master, null);
        SignedInMaster.waitFor("settings loaded", () -> master24(master) != null && GlobalData.getInstance().getCurrentMaster()
                .getOrCreateSmsSettings().findByPeriodAndTarget(24, SmsSetting.Target.master) != null);
        master.insert(ClientNotificationsTest.SETTINGS, fiveHours("master", "disabled"));
        master.insert(ClientNotificationsTest.SETTINGS, fiveHours("customer", "enabled"));
        MasterRemindSettingsActivity reminders = open(Screens.main(master, null));
        SignedInMaster.waitFor("5 h reminders loaded", () -> GlobalData.getInstance().getCurrentMaster()
                .getOrCreateSmsSettings().findByPeriodAndTarget(5, SmsSetting.Target.master) != null);
        ViewGroup modes = reminders.findViewById(R.id.sms_switch);
        ClientNotificationsTest.laidOut(modes);
        modes.getChildAt(1).performClick();
        SignedInMaster.waitFor("reminders on", () -> reminders.addNotificationView.isShown());

        reminders.addNotificationView.performClick();
        AddReminderSettingActivity add = Screens.next(reminders, AddReminderSettingActivity.class);
        ListView list = add.findViewById(R.id.list_view);
        View row = ClientNotificationsTest.rowWith(list, "За 5 ч. до записи");
        list.performItemClick(row, list.indexOfChild(row), list.getItemIdAtPosition(list.indexOfChild(row)));
        EditReminderActivity editor = Screens.next(add, EditReminderActivity.class);
        editor.findViewById(R.id.sms_delete).performClick();
        Screens.result(add, editor);
        Screens.result(reminders, add);

        SignedInMaster.waitFor("master 5 h reminder deleted", () -> setting(master, "master", 5) == null);
        assertNotNull(setting(master, "customer", 5));
        SmsSettings local = GlobalData.getInstance().getCurrentMaster().getOrCreateSmsSettings();
        SignedInMaster.waitFor("deleted in the app", () -> local.findByPeriodAndTarget(5, SmsSetting.Target.master) == null);
        assertNotNull(local.findByPeriodAndTarget(5, SmsSetting.Target.customer));
    }

    static JsonObject fiveHours(String target, String active) {
        JsonObject setting = new JsonObject();
        setting.addProperty("target", target);
        setting.addProperty("period", 5);
        setting.addProperty("title", "За 5 ч. до записи");
        for (String flag : new String[] {"is_send_sms_by_ios", "is_send_sms_by_android", "is_send_push_by_android",
                "is_send_whatsapp_by_android", "enable_push", "enable_sms", "enable_email", "enable_reminder"}) {
            setting.addProperty(flag, "disabled");
        }
        setting.addProperty("is_active", active);
        setting.addProperty("enable_notification", active);
        setting.addProperty("push_text", "Через 5 часов клиент %{client_name}");
        setting.addProperty("sms_text", "Ждём вас в %{time}");
        return setting;
    }

    static JsonObject setting(SignedInMaster master, String target, int period) {
        for (JsonObject setting : master.server.records(master.masterId, ClientNotificationsTest.SETTINGS)) {
            if (target.equals(setting.get("target").getAsString()) && setting.get("period").getAsInt() == period) {
                return setting;
            }
        }
        return null;
    }

    /** The drawer's "Settings", its reminders card, the reminders menu's reminders button. */
    static MasterRemindSettingsActivity open(MainActivity main) {
        DbSettingsFragment settings = (DbSettingsFragment) MainScreen.drawer(main, R.string.title_settings);
        settings.getBinding().reminderCard.performClick();
        ReminderMenuActivity menu = Screens.next(main, ReminderMenuActivity.class);
        menu.findViewById(R.id.remind_button).performClick();
        return Screens.next(menu, MasterRemindSettingsActivity.class);
    }

    /** The stand-in's master 24 h setting; null until the screen's settings load has reached it. */
    static JsonObject master24(SignedInMaster master) {
        for (JsonObject setting : master.server.records(master.masterId, ClientNotificationsTest.SETTINGS)) {
            if ("master".equals(setting.get("target").getAsString()) && setting.get("period").getAsInt() == 24) {
                return setting;
            }
        }
        return null;
    }
}
