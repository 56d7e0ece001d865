/*
 * Long-presses today's cell in the schedule settings' month calendar. It checks that a day off
 * lands in the server store, is shown as a schedule item with no slots, and goes away after a
 * second long press. dayCell and find locate a date's cell by walking the calendar's view tree,
 * and dayCell draws the cell before handing it back; WorkScheduleTest also uses dayCell.
 */
package sched;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.shuhart.materialcalendarview.DayView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.util2.AppUtils;
import ru.dalvetix.R;
import ru.eldenex.screens.settings.schedule.ScheduleSettingsDBActivity;
import testing.SignedInMaster;

/** In the schedule settings (drawer "Settings", schedule card), a long press on a day of the month makes it a day off; another gives it back. */
@RunWith(RobolectricTestRunner.class)
public class DaysOffTest {

    @Test
    public void longPressTogglesDayOff() {
        SignedInMaster master = SignedInMaster.create();
        ScheduleSettingsDBActivity settings = SchedMaster.schedule(master);
        // The stored day off is compared as yyyy-MM-dd text and the cells by Date equality, so
        // both are taken from today's start of day.
        Date today = AppUtils.startOfDay(new Date());
        // Locale.US keeps the digits plain whatever the default locale is, so they match the
        // server's date string.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(today);

        dayCell(settings, today).performLongClick();
        SignedInMaster.waitFor("day off stored", () -> dayoffs(master).size() == 1);
        assertEquals(date, dayoffs(master).get(0).get("date").getAsString());

        SignedInMaster.waitFor("day off shown", () -> {
            // Each poll looks the cell up and redraws it again; the day counts as shown once
            // today's schedule item has null slots.
            dayCell(settings, today);
            return settings.controllerFlex.scheduleItems.stream()
                    .anyMatch(item -> item.date.equals(today) && item.slots == null);
        });
        // A second long press on the same date must delete the stored day off rather than add
        // another one.
        dayCell(settings, today).performLongClick();
        SignedInMaster.waitFor("day off removed", () -> dayoffs(master).isEmpty());
    }

    static List<JsonObject> dayoffs(SignedInMaster master) {
        return master.server.store.list(master.masterId, "/master/dayoffs");
    }

    /** The month cell of the date, drawn (the calendar binds its cells' long press while drawing). */
    static DayView dayCell(Activity activity, Date date) {
        View month = activity.findViewById(R.id.calendarView);
        DayView cell = find(month, date);
        assertNotNull("no cell for " + date, cell);
        // The 100 by 100 bitmap is only a surface to draw on; its size plays no part in the
        // asserts.
        cell.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        return cell;
    }

    static DayView find(View view, Date date) {
        // A DayView whose date is null is skipped, so cells without a bound date are never
        // returned.
        if (view instanceof DayView && ((DayView) view).getDate() != null
                && ((DayView) view).getDate().getDate().equals(date)) {
            return (DayView) view;
        }
        // Depth-first search: the first matching cell in child order wins, and null comes back
        // when no cell in the tree has the date.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DayView found = find(((ViewGroup) view).getChildAt(i), date);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
