package calv;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.screens.CalendarFragment2;
import ru.dalvetix.R;
import ru.dalvetix.screens.MainActivity;
import testing.MainScreen;
import testing.Screens;
import testing.SignedInMaster;

/** Job 15: the drawer's "Calendar" (or the dashboard's sessions card) opens the calendar; its list, day, week and month views open. */
@RunWith(RobolectricTestRunner.class)
public class CalendarScreensTest {

    /** The calendar's many loads answer within this test, not as a later test's signed-out app. */
    @After
    public void settle() {
        long end = System.currentTimeMillis() + 2000;
        SignedInMaster.waitFor("loads answered", () -> System.currentTimeMillis() > end);
    }

    @Test
    public void dashboardSessionsCardOpensCalendar() {
        MainActivity main = Screens.main(SignedInMaster.create(), null);
        SignedInMaster.waitFor("dashboard", () -> main.findViewById(R.id.db_events_count_card) != null);
        main.findViewById(R.id.db_events_count_card).performClick();
        SignedInMaster.waitFor("calendar", () -> main.findViewById(R.id.btn_segment_today) != null);
    }

    @Test
    public void drawerCalendarSegmentsOpenTheirViews() {
        MainActivity main = Screens.main(SignedInMaster.create(), null);
        CalendarFragment2 shown = (CalendarFragment2) MainScreen.drawer(main, R.string.title_calendar);
        String today = new SimpleDateFormat("d MMMM yyyy", new Locale("ru")).format(new Date());

        main.findViewById(R.id.btn_segment_today).performClick();
        SignedInMaster.waitFor("list of the day", () -> shown.listFragment.isVisible()
                && Screens.texts(shown.listFragment.getView()).stream().anyMatch(t -> t.contains(today)));
        main.findViewById(R.id.btn_segment_day).performClick();
        SignedInMaster.waitFor("day view", () -> shown.dayFragment.isVisible());
        main.findViewById(R.id.btn_segment_week).performClick();
        SignedInMaster.waitFor("week view", () -> shown.weekFragment.isVisible());
        main.findViewById(R.id.btn_segment_month).performClick();
        SignedInMaster.waitFor("month view", () -> shown.monthFragment.isVisible());
        assertTrue(shown.monthFragment.getView().findViewById(R.id.calendar).isShown());
    }
}
