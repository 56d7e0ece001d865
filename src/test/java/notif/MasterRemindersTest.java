package notif;

import testing.MainScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dbsettings.DbSettingsFragment;
import ru.dalvetix.R;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.master_sms.MasterRemindSettingsActivity;
import ru.eldenex.screens.settings.reminder.ReminderMenuActivity;
import testing.Screens;
import testing.SignedInMaster;

/**
 * Job 56: the drawer's "Settings", its reminders card, the reminders menu: it opens the master's
 * reminders; switching them on turns the master's 24 h reminder on as a phone push on the server,
 * and the screen lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class MasterRemindersTest {

    @Test
    public void switchingRemindersOnSavesTheMasterReminder() {
        SignedInMaster master = SignedInMaster.create();
        MainActivity main = Screens.main(master, null);
        DbSettingsFragment settings = (DbSettingsFragment) MainScreen.drawer(main, R.string.title_settings);
        settings.getBinding().reminderCard.performClick();
        ReminderMenuActivity menu = Screens.next(main, ReminderMenuActivity.class);
        menu.findViewById(R.id.remind_button).performClick();
        MasterRemindSettingsActivity reminders = Screens.next(menu, MasterRemindSettingsActivity.class);

        ViewGroup modes = reminders.findViewById(R.id.sms_switch);
        ClientNotificationsTest.laidOut(modes);
        modes.getChildAt(1).performClick();

        SignedInMaster.waitFor("reminder saved", () -> master24(master) != null
                && "enabled".equals(master24(master).get("is_send_push_by_android").getAsString()));
        assertEquals("disabled", master24(master).get("enable_push").getAsString());
        SignedInMaster.waitFor("reminder listed", () -> MainScreen.texts(reminders.findViewById(R.id.sms_template_list))
                .contains("За 24 часа до записи"));
        assertTrue(MasterRemindSettingsActivity.areNotificationsEnabled());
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
