package notif;

import testing.MainScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.dalvetix.R;
import ru.dalvetix.screens.master_sms.MasterRemindSettingsActivity;
import ru.eldenex.screens.settings.reminder.ReminderMenuActivity;
import testing.SignedInMaster;

/**
 * Job 56: the settings' reminders menu opens the master's reminders; switching them on turns the
 * master's 24 h reminder on as a phone push on the server, and the screen lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class MasterRemindersTest {

    @Test
    public void switchingRemindersOnSavesTheMasterReminder() {
        SignedInMaster master = SignedInMaster.create();
        ReminderMenuActivity menu = Robolectric.buildActivity(ReminderMenuActivity.class,
                new Intent(master.app, ReminderMenuActivity.class)).setup().get();
        menu.findViewById(R.id.remind_button).performClick();
        MasterRemindSettingsActivity reminders = Robolectric.buildActivity(MasterRemindSettingsActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        SignedInMaster.waitFor("settings loaded", () -> true);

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
