package notif;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Locale;

import companion.SmsAutomatorStandIn;
import ru.dalvetix.R;
import ru.dalvetix.screens.SmsProblemsActivity;
import ru.dalvetix.screens.SmsSettingsActivity;
import testing.Screens;
import testing.SignedInMaster;

/**
 * A client's 24 h reminder sent by SMS from the phone (the companion SMS app) whose time
 * passed unsent, as its session was moved to three hours ahead on another device, is listed on the
 * hub's failed-sends screen; its retry hands it to the SMS app again. (A class of its own: the
 * app keeps its SMS managers in statics, made with the first test's application.)
 */
@RunWith(RobolectricTestRunner.class)
public class FailedSendsTest {

    @Test
    public void missedReminderIsSentAgainFromTheFailedList() {
        SignedInMaster master = SignedInMaster.create();
        SmsAutomatorStandIn automator = SmsAutomatorStandIn.install(master.app);
        JsonObject setting = MasterRemindersTest.fiveHours("customer", "enabled");
        setting.addProperty("period", 24);
        setting.addProperty("is_send_sms_by_android", "enabled");
        master.insert(ClientNotificationsTest.SETTINGS, setting);
        // a session booked on another device two days ahead; the hub's notification settings, once
        // opened, turn the phone's sending on; the push about the session has its reminder scheduled
        JsonObject session = MasterRemindersTest.session(master, MasterRemindersTest.soon(48));
        String key = "session_reminder@" + session.get("id") + ".24";
        ClientNotificationsTest.notificationSettings(master).finish();
        MasterRemindersTest.push(master, session);
        SignedInMaster.waitFor("reminder scheduled", () -> automator.messages.containsKey(key));

        Calendar moved = MasterRemindersTest.soon(3);
        MasterRemindersTest.at(session, moved);
        MasterRemindersTest.push(master, session);
        String text = String.format(Locale.ROOT, "Ждём вас в %d:%02d", moved.get(Calendar.HOUR_OF_DAY), moved.get(Calendar.MINUTE));
        SignedInMaster.waitFor("reminder moved", () -> text.equals(automator.messages.get(key).text));
        automator.messages.clear();

        SmsSettingsActivity settings = ClientNotificationsTest.notificationSettings(master);
        settings.findViewById(R.id.sms_problems).performClick();
        SmsProblemsActivity failed = Screens.next(settings, SmsProblemsActivity.class);
        ClientNotificationsTest.rowWith(failed.listView, "Ольга").findViewById(R.id.sms_cancel).performClick();
        SignedInMaster.waitFor("sent again", () -> automator.messages.containsKey(key) && text.equals(automator.messages.get(key).text));
    }
}
