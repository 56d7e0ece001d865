package calv;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.screens.CalendarFragment2;
import ru.dalvetix.R;
import ru.dalvetix.screens.MainActivity;
import testing.SignedInMaster;

/** Job 15: the dashboard's sessions card opens the calendar; its list, day, week and month views open. */
@RunWith(RobolectricTestRunner.class)
public class CalendarScreensTest {

    /** The calendar's many loads answer within this test, not as a later test's signed-out app. */
    @After
    public void settle() {
        long end = System.currentTimeMillis() + 2000;
        SignedInMaster.waitFor("loads answered", () -> System.currentTimeMillis() > end);
    }

    @Test
    public void opensCalendar() {
        SignedInMaster.create();
        openCalendar();
    }

    /** The app start shows the dashboard; its sessions card opens the calendar. */
    static Activity openCalendar() {
        Activity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        SignedInMaster.waitFor("dashboard", () -> main.findViewById(R.id.db_events_count_card) != null);
        main.findViewById(R.id.db_events_count_card).performClick();
        SignedInMaster.waitFor("calendar", () -> main.findViewById(R.id.btn_segment_today) != null);
        return main;
    }

    @Test
    public void segmentsOpenTheirViews() {
        SignedInMaster.create();
        Activity main = openCalendar();
        CalendarFragment2 calendar = null;
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof CalendarFragment2) {
                calendar = (CalendarFragment2) f;
            }
        }
        assertNotNull(calendar);
        CalendarFragment2 shown = calendar;
        String today = new SimpleDateFormat("d MMMM yyyy", new Locale("ru")).format(new Date());

        main.findViewById(R.id.btn_segment_today).performClick();
        SignedInMaster.waitFor("list of the day", () -> shown.listFragment.isVisible()
                && texts(shown.listFragment.getView()).contains(today));
        main.findViewById(R.id.btn_segment_day).performClick();
        SignedInMaster.waitFor("day view", () -> shown.dayFragment.isVisible());
        main.findViewById(R.id.btn_segment_week).performClick();
        SignedInMaster.waitFor("week view", () -> shown.weekFragment.isVisible());
        main.findViewById(R.id.btn_segment_month).performClick();
        SignedInMaster.waitFor("month view", () -> shown.monthFragment.isVisible());
        assertTrue(shown.monthFragment.getView().findViewById(R.id.calendar).isShown());
    }

    static String texts(View view) {
        StringBuilder result = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            result.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                result.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return result.toString();
    }
}
