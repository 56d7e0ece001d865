package sched;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.dalvetix.R;
import ru.eldenex.screens.settings.schedule.ScheduleSettingsDBActivity;
import ru.eldenex.screens.settings.schedule.day_settings.DBDayScheduleSettingsActivity;
import testing.Screens;
import testing.SignedInMaster;

/** Job 43: the regular week in the schedule settings (drawer "Settings", schedule card); a weekday's editor saves the week's work slots. */
@RunWith(RobolectricTestRunner.class)
public class WorkScheduleTest {

    @Test
    public void weekdayTurnedOnIsSavedWithItsHours() {
        SignedInMaster master = SignedInMaster.create();
        ScheduleSettingsDBActivity settings = SchedMaster.schedule(master);
        ViewGroup week = settings.findViewById(R.id.regular_schedule_container);
        SignedInMaster.waitFor("week rows", () -> week.getChildCount() == 7);

        int weekday = (Integer) week.getChildAt(0).findViewById(R.id.day_name).getTag();
        week.getChildAt(0).performClick();
        DBDayScheduleSettingsActivity day = Screens.next(settings, DBDayScheduleSettingsActivity.class);
        CompoundButton works = day.findViewById(R.id.work_day_switch);
        assertFalse("a new master has no working days", works.isChecked());
        works.performClick();
        day.findViewById(R.id.save).performClick();

        SignedInMaster.waitFor("work slots saved", () -> master.server.store.document(master.masterId, "/master/public_work_slots").size() > 0);
        JsonObject stored = master.server.store.document(master.masterId, "/master/work_slots");
        JsonArray hours = stored.getAsJsonArray(KEYS[weekday - 1]);
        assertEquals(1, hours.size());
        assertTrue(hours.get(0).getAsJsonObject().get("end").getAsInt() > hours.get(0).getAsJsonObject().get("start").getAsInt());
        for (String key : KEYS) {
            assertEquals(key, key.equals(KEYS[weekday - 1]) ? 1 : 0, stored.getAsJsonArray(key).size());
        }
    }

    static final String[] KEYS = {"sun", "mon", "tue", "wed", "thu", "fri", "sat"};
}
