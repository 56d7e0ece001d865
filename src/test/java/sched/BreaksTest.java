package sched;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.schedule.AfterSessionBreakActivity;
import ru.eldenex.screens.settings.schedule.ScheduleSettingsDBActivity;
import testing.SignedInMaster;

/** Job 45: the break card of the schedule settings opens the after-session break; its switch is saved. */
@RunWith(RobolectricTestRunner.class)
public class BreaksTest {

    @Test
    public void afterSessionBreakSwitchIsSaved() {
        SignedInMaster master = SchedMaster.create();
        Activity settings = Robolectric.buildActivity(ScheduleSettingsDBActivity.class,
                new Intent(master.app, ScheduleSettingsDBActivity.class)).setup().get();
        settings.findViewById(R.id.regular_break_card).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(AfterSessionBreakActivity.class.getName(), next.getComponent().getClassName());

        Activity breaks = Robolectric.buildActivity(AfterSessionBreakActivity.class, next).setup().get();
        CompoundButton toggle = breaks.findViewById(R.id.break_switch);
        assertFalse(toggle.isChecked());
        toggle.performClick();
        SignedInMaster.waitFor("break saved", () -> master.server.master(master.masterId).has("timebreak_enabled")
                && master.server.master(master.masterId).get("timebreak_enabled").getAsBoolean());
        SignedInMaster.waitFor("master updated", () -> GlobalData.getInstance().getCurrentMaster().timebreak_enabled);
    }
}
