/*
 * Exercises the regular week in the schedule settings against the fake server's work_slots
 * document. Its keys are the KEYS weekday names, each holding a list of start/end slot objects.
 * The first test turns on the first weekday row in its day editor and checks that exactly that day
 * gets one span ending after it starts. The second seeds the week on the server, picks a Wednesday
 * in the month calendar through DaysOffTest.dayCell, and checks that the row and editor show
 * Wednesday's hours rather than Monday's.
 */
package sched;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

import app.util2.AppUtils;
import ru.dalvetix.model.GlobalData;

import ru.dalvetix.R;
import ru.eldenex.screens.settings.schedule.ScheduleSettingsDBActivity;
import ru.eldenex.screens.settings.schedule.day_settings.DBDayScheduleSettingsActivity;
import testing.Screens;
import testing.SignedInMaster;

/** The regular week in the schedule settings (drawer "Settings", schedule card); a weekday's editor saves the week's work slots. */
@RunWith(RobolectricTestRunner.class)
public class WorkScheduleTest {

    @Test
    public void weekdayTurnedOnIsSavedWithItsHours() {
        SignedInMaster master = SignedInMaster.create();
        ScheduleSettingsDBActivity settings = SchedMaster.schedule(master);
        ViewGroup week = settings.findViewById(R.id.regular_schedule_container);
        // Rows are added as the week loads, so a count of seven means every weekday row is bound.
        SignedInMaster.waitFor("week rows", () -> week.getChildCount() == 7);

        // The row's day_name view carries the weekday as an Integer tag; KEYS[weekday - 1] turns
        // it into a store key, so a tag of 1 gives "sun" and 2 gives "mon".
        int weekday = (Integer) week.getChildAt(0).findViewById(R.id.day_name).getTag();
        week.getChildAt(0).performClick();
        DBDayScheduleSettingsActivity day = Screens.next(settings, DBDayScheduleSettingsActivity.class);
        CompoundButton works = day.findViewById(R.id.work_day_switch);
        assertFalse("a new master has no working days", works.isChecked());
        works.performClick();
        day.findViewById(R.id.save).performClick();

        // The wait polls the public_work_slots document, while the asserts below read the
        // work_slots document.
        SignedInMaster.waitFor("work slots saved", () -> master.server.store.document(master.masterId, "/master/public_work_slots").size() > 0);
        JsonObject stored = master.server.store.document(master.masterId, "/master/work_slots");
        JsonArray hours = stored.getAsJsonArray(KEYS[weekday - 1]);
        assertEquals(1, hours.size());
        assertTrue(hours.get(0).getAsJsonObject().get("end").getAsInt() > hours.get(0).getAsJsonObject().get("start").getAsInt());
        // Every other weekday must stay empty, so the save changed only the chosen day.
        for (String key : KEYS) {
            assertEquals(key, key.equals(KEYS[weekday - 1]) ? 1 : 0, stored.getAsJsonArray(key).size());
        }
    }

    /**
     * A date picked in the month shows its own weekday's hours of the regular week (not those of
     * the week's first day), and its editor starts with them.
     */
    @Test
    public void pickedDateShowsItsWeekdayHours() {
        SignedInMaster master = SignedInMaster.create();
        // The week as set on another device: Monday 9:00-18:00, the other days 10:00-15:00.
        JsonObject week = master.server.store.document(master.masterId, "/master/work_slots");
        for (String key : KEYS) {
            JsonObject hours = new JsonObject();
            // Slot numbers count quarter hours from midnight: 40 is 10:00 and 60 is 15:00, which
            // gives the Wednesday row "10:00 - 15:00"; Monday's 36 to 72 is 9:00 to 18:00.
            hours.addProperty("start", key.equals("mon") ? 36 : 40);
            hours.addProperty("end", key.equals("mon") ? 72 : 60);
            JsonArray list = new JsonArray();
            list.add(hours);
            week.add(key, list);
        }
        ScheduleSettingsDBActivity settings = SchedMaster.schedule(master);
        // All three must be ready: non-empty Monday slots prove the seeded week was loaded, and
        // the controller's dayOffs and scheduleSlots must exist before a cell click can list the
        // date.
        SignedInMaster.waitFor("week loaded", () -> !GlobalData.getInstance().resolveCurrentEmployee(false).workSlots.mon.isEmpty()
                && settings.controllerFlex.dayOffs != null && settings.controllerFlex.scheduleSlots != null);

        // A Wednesday of the shown month.
        Calendar day = AppUtils.startOfMonth(Calendar.getInstance());
        // Stepping one day at a time from the month's first day reaches a Wednesday within six
        // steps, so the date stays in the shown month.
        while (day.get(Calendar.DAY_OF_WEEK) != Calendar.WEDNESDAY) {
            day.add(Calendar.DAY_OF_YEAR, 1);
        }
        Date wednesday = day.getTime();
        // A plain click, not the long press that DaysOffTest uses for days off, picks the date and
        // lists its single row below the month.
        DaysOffTest.dayCell(settings, wednesday).performClick();
        ViewGroup rows = settings.findViewById(R.id.flex_schedule_container);
        SignedInMaster.waitFor("row of the date", () -> rows.getChildCount() == 1);
        // Monday's 9:00 - 18:00 here would mean the row took the wrong weekday's hours.
        assertEquals("10:00 - 15:00", ((TextView) rows.getChildAt(0).findViewById(R.id.time)).getText().toString());
        // its editor starts with those hours
        rows.getChildAt(0).performClick();
        DBDayScheduleSettingsActivity editor = Screens.next(settings, DBDayScheduleSettingsActivity.class);
        // The editor's text uses an en dash where the row uses a hyphen, so the two expected
        // strings differ by that character.
        assertEquals("10:00 – 15:00", ((TextView) editor.findViewById(R.id.work_time)).getText().toString());
    }

    /**
     * Sunday comes first, so index weekday - 1 maps a weekday tag starting at 1 onto the store's
     * keys.
     */
    static final String[] KEYS = {"sun", "mon", "tue", "wed", "thu", "fri", "sat"};
}
