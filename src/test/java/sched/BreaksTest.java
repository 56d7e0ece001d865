/*
 * Drives the schedule settings to the after-session break screen, turns its switch on, and checks
 * that the change reaches both the fake server's master record and the app's cached current
 * master.
 */
package sched;

import static org.junit.Assert.assertFalse;

import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.schedule.AfterSessionBreakActivity;
import ru.eldenex.screens.settings.schedule.ScheduleSettingsDBActivity;
import testing.Screens;
import testing.SignedInMaster;

/** Settings (drawer), the schedule card, then its break card of the schedule settings opens the after-session break; its switch is saved. */
@RunWith(RobolectricTestRunner.class)
public class BreaksTest {

    @Test
    public void afterSessionBreakSwitchIsSaved() {
        SignedInMaster master = SignedInMaster.create();
        ScheduleSettingsDBActivity settings = SchedMaster.schedule(master);
        settings.findViewById(R.id.regular_break_card).performClick();
        AfterSessionBreakActivity breaks = Screens.next(settings, AfterSessionBreakActivity.class);
        CompoundButton toggle = breaks.findViewById(R.id.break_switch);
        // A newly created master starts with the break off, so one click must turn it on.
        assertFalse(toggle.isChecked());
        toggle.performClick();
        // has() comes first because Gson's get() returns null for an absent key, and getAsBoolean
        // would then fail instead of the wait retrying.
        SignedInMaster.waitFor("break saved", () -> master.server.master(master.masterId).has("timebreak_enabled")
                && master.server.master(master.masterId).get("timebreak_enabled").getAsBoolean());
        // The server write alone does not pass: the app's in-memory current master must also show
        // the break as on.
        SignedInMaster.waitFor("master updated", () -> GlobalData.getInstance().getCurrentMaster().timebreak_enabled);
    }
}
