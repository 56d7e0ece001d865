package calv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.screens.CalendarDayFragment;
import app.screens.CalendarFragment2;
import app.screens.SessionHostFragment;
import app.util2.DateKey;
import app.util2.AppUtils;
import ru.dalvetix.R;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.SessionActivity;
import ru.dalvetix.screens.salons.EmployeeSelectionActivity;
import testing.MainScreen;
import testing.Screens;
import testing.SignedInMaster;

/** The drawer's "Calendar" (or the dashboard's sessions card) opens the calendar; its list, day, week and month views open. */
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

    /**
     * The month view marks in green the days a booking still fits into: the week as set on
     * another device works Monday to Saturday, so a Monday of the month is marked and a Sunday is
     * not.
     */
    @Test
    public void monthViewMarksDaysWithFreeTime() {
        SignedInMaster master = SignedInMaster.create();
        JsonObject week = master.server.store.document(master.masterId, "/master/work_slots");
        for (String key : new String[]{"sun", "mon", "tue", "wed", "thu", "fri", "sat"}) {
            JsonArray list = new JsonArray();
            if (!key.equals("sun")) {
                JsonObject hours = new JsonObject();
                hours.addProperty("start", 36);
                hours.addProperty("end", 72);
                list.add(hours);
            }
            week.add(key, list);
        }
        MainActivity main = Screens.main(master, null);
        CalendarFragment2 shown = (CalendarFragment2) MainScreen.drawer(main, R.string.title_calendar);
        main.findViewById(R.id.btn_segment_month).performClick();

        java.util.Calendar day = AppUtils.startOfMonth(java.util.Calendar.getInstance());
        while (day.get(java.util.Calendar.DAY_OF_WEEK) != java.util.Calendar.MONDAY) {
            day.add(java.util.Calendar.DAY_OF_YEAR, 1);
        }
        Date monday = day.getTime();
        day.add(java.util.Calendar.DAY_OF_YEAR, 6);
        Date sunday = day.getTime();
        runUntil("the month's free days", () -> shown.monthFragment != null && shown.monthFragment.dayAdapter != null
                && shown.monthFragment.dayAdapter.availableDates != null
                && shown.monthFragment.dayAdapter.availableDates.contains(monday));
        assertTrue("Sunday has no working hours", !shown.monthFragment.dayAdapter.availableDates.contains(sunday));
    }

    /**
     * The day view's timeline, for a master whose weekday has fixed booking times, shows the day's
     * open times; a tap on an open time closes it for online booking (the server gets it closed).
     */
    @Test
    public void dayViewTapClosesAnOpenTime() {
        SignedInMaster master = SignedInMaster.create();
        // The week as set on another device: 9:00-18:00 every day, booking at fixed times.
        master.workingWeek(36, 72);
        JsonObject fixed = master.server.store.document(master.masterId, "/master/public_work_slots");
        for (String key : new String[]{"sun", "mon", "tue", "wed", "thu", "fri", "sat"}) {
            JsonArray times = new JsonArray();
            times.add(9f);
            times.add(11f);
            fixed.add(key, times);
        }
        MainActivity main = Screens.main(master, null);
        CalendarFragment2 shown = (CalendarFragment2) MainScreen.drawer(main, R.string.title_calendar);
        Date today = AppUtils.startOfDay(new Date());
        CalendarDayFragment page = todayInDayView(main, shown, "today's open times", p -> p.gridView != null
                && p.gridView.getHeight() > 0 && p.slotsState.isSlotsStateVisible() && !p.masters.isEmpty()
                && p.freeSlotsByMaster.get(p.masters.get(0)) != null && p.freeSlotsByMaster.get(p.masters.get(0)).contains(44));

        // The master taps 11:00 (slot 44) in the timeline.
        ru.dalvetix.view.CalendarGridView grid = page.gridView;
        float y = (44 - grid.startHour) * grid.getHeight() / (float) (grid.endHour - grid.startHour);
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));

        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(today);
        SignedInMaster.waitFor("day saved", () -> !master.server.store.list(master.masterId, "/master/day_schedules").isEmpty());
        JsonObject day = master.server.store.list(master.masterId, "/master/day_schedules").get(0);
        assertTrue(day.get("day").getAsString().startsWith(date));
        List<Integer> closed = new ArrayList<>();
        day.getAsJsonArray("add_closed_slots").forEach(slot -> closed.add(slot.getAsInt()));
        assertTrue("11:00 closed: " + day, closed.contains(44));
        // the app takes the time out of its free times once the server's answer has arrived
        SignedInMaster.waitFor("11:00 no longer free", () -> !page.freeSlotsByMaster.get(page.masters.get(0)).contains(44));
    }

    /**
     * A tap on the day view's timeline whose finger slides off to the left, past the master's
     * column, before it is lifted: the calendar stays open (the release far off the view used to
     * look up a master column that does not exist).
     */
    @Test
    public void dayViewTapReleasedFarOffTheViewIsIgnored() {
        SignedInMaster master = SignedInMaster.create();
        master.workingWeek(36, 72);
        MainActivity main = Screens.main(master, null);
        CalendarFragment2 shown = (CalendarFragment2) MainScreen.drawer(main, R.string.title_calendar);
        CalendarDayFragment page = todayInDayView(main, shown, "today's timeline", p -> p.dayCalendarView != null
                && p.dayCalendarView.getWidth() > 0 && p.dayCalendarView.masters != null && !p.dayCalendarView.masters.isEmpty());

        ru.dalvetix.view.DayCalendarView timeline = page.dayCalendarView;
        long now = SystemClock.uptimeMillis();
        timeline.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        timeline.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, -2 * timeline.getWidth(), 10, 0));
        runUntil("settled", () -> true);
        assertTrue("calendar still shown", !main.isFinishing() && shown.dayFragment.isVisible());
    }

    /**
     * A long press on a day of the week view's picker opens a paid master's menu of that working day (days off,
     * schedule, open times) and the week view stays on screen (a plain tap is what opens the day view).
     */
    @Test
    public void weekPickerLongPressOpensDayMenuInWeekView() {
        SignedInMaster master = SignedInMaster.create();
        master.server.setPaid(master.masterId, true);
        master.workingWeek(36, 72);
        MainActivity main = MainScreen.main(master, "can_be_employer");
        CalendarFragment2 shown = (CalendarFragment2) MainScreen.drawer(main, R.string.title_calendar);
        main.findViewById(R.id.btn_segment_week).performClick();
        runUntil("week view", () -> shown.weekFragment.isVisible());
        ShadowDialog.reset();

        // The master presses Wednesday and holds it, then lets go.
        android.view.View wednesday = shown.weekFragment.weekPicker.findViewById(R.id.day_3);
        long now = SystemClock.uptimeMillis();
        wednesday.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 200));
        wednesday.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        runUntil("day menu", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        List<String> menu = Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(menu.toString(), menu.containsAll(Arrays.asList("Сделать выходным", "Изменить график на этот день", "Свободное время")));

        runUntil("settled", () -> true);
        assertTrue("week view still shown", shown.weekFragment.isVisible());
        assertTrue("day view not opened", !shown.dayFragment.isVisible());
    }

    /**
     * A week that is all days off, on a device in Moscow: the week view shows it as one non-working
     * week (its days off are local midnights, as the device reads them).
     */
    @Test
    public void weekOfDaysOffIsNonWorkingInMoscow() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Moscow"));
        DateKey.dateFormat.setTimeZone(TimeZone.getDefault()); // as in a process started there
        try {
            SignedInMaster master = SignedInMaster.create();
            java.util.Calendar day = AppUtils.startOfDay(java.util.Calendar.getInstance());
            while (day.get(java.util.Calendar.DAY_OF_WEEK) != java.util.Calendar.MONDAY) {
                day.add(java.util.Calendar.DAY_OF_YEAR, -1);
            }
            for (int i = 0; i < 7; i++, day.add(java.util.Calendar.DAY_OF_YEAR, 1)) {
                JsonObject off = new JsonObject();
                off.addProperty("date", DateKey.dateFormat.format(day.getTime()));
                master.insert("/master/dayoffs", off);
            }
            MainActivity main = Screens.main(master, null);
            CalendarFragment2 shown = (CalendarFragment2) MainScreen.drawer(main, R.string.title_calendar);
            main.findViewById(R.id.btn_segment_week).performClick();
            SessionHostFragment[] page = new SessionHostFragment[1];
            runUntil("this week's days off", () -> {
                for (androidx.fragment.app.Fragment f : shown.weekFragment.getChildFragmentManager().getFragments()) {
                    if (f instanceof SessionHostFragment && ((SessionHostFragment) f).weekView != null
                            && ((SessionHostFragment) f).weekView.date != null && ((SessionHostFragment) f).dayoffDates.size() == 7) {
                        page[0] = (SessionHostFragment) f;
                    }
                }
                return page[0] != null;
            });
            assertTrue("week non-working", page[0].weekView.isWeekNonWorking());
        } finally {
            TimeZone.setDefault(zone);
            DateKey.dateFormat.setTimeZone(zone);
        }
    }

    /**
     * The day view shows the owner's own column; after a new session's editor had the salon's
     * employee picked (and was left unsaved), the owner's open times are still the owner's.
     */
    @Test
    public void dayViewOpenTimesAreTheShownMastersAfterAnEmployeeWasPicked() {
        SignedInMaster owner = SignedInMaster.create();
        owner.server.setPaid(owner.masterId, true);
        owner.workingWeek(36, 72);
        JsonObject fixed = owner.server.store.document(owner.masterId, "/master/public_work_slots");
        for (String key : new String[]{"sun", "mon", "tue", "wed", "thu", "fri", "sat"}) {
            JsonArray times = new JsonArray();
            times.add(11f);
            fixed.add(key, times);
        }
        int employee = srv.SrvFixtures.employee(owner, "Вера");
        MainActivity main = MainScreen.main(owner, "can_be_employer");
        MainScreen.drawer(main, R.string.title_salon);
        SignedInMaster.waitFor("employee listed", () -> ((android.view.ViewGroup) main.findViewById(R.id.employees_container)).getChildCount() == 1);
        CalendarFragment2 shown = (CalendarFragment2) MainScreen.drawer(main, R.string.title_calendar);

        main.getActionBar().getCustomView().findViewById(R.id.new_session_button).performClick();
        SessionActivity editor = Screens.next(main, SessionActivity.class);
        editor.findViewById(R.id.new_session_employee_selection).performClick();
        EmployeeSelectionActivity picker = Screens.next(editor, EmployeeSelectionActivity.class);
        ListView list = picker.findViewById(R.id.list_view);
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Master) list.getAdapter().getItem(i)).id == employee) {
                shadowOf(list).performItemClick(i);
            }
        }
        Screens.result(editor, picker);
        editor.finish();

        // two days on, a page the calendar has not built yet
        main.findViewById(R.id.btn_segment_day).performClick();
        shown.dayFragment.datePicker.findViewById(R.id.btn_next_day).performClick();
        shown.dayFragment.datePicker.findViewById(R.id.btn_next_day).performClick();
        java.util.Calendar later = java.util.Calendar.getInstance();
        later.add(java.util.Calendar.DAY_OF_YEAR, 2);
        Date day = AppUtils.startOfDay(later.getTime());
        CalendarDayFragment[] page = new CalendarDayFragment[1];
        runUntil("the owner's open times", () -> {
            shown.dayFragment.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof CalendarDayFragment
                    && day.equals(((CalendarDayFragment) f).getDate())).forEach(f -> page[0] = (CalendarDayFragment) f);
            List<Integer> open = page[0] == null || page[0].masters.isEmpty() ? null : page[0].freeSlotsByMaster.get(page[0].masters.get(0));
            return open != null && open.contains(44);
        });
        assertTrue(page[0].masters.get(0).id == owner.masterId);
        // back to today, where the next test's calendar opens
        shown.dayFragment.datePicker.findViewById(R.id.btn_prev_day).performClick();
        shown.dayFragment.datePicker.findViewById(R.id.btn_prev_day).performClick();
    }

    /** Opens today in the calendar's day view, as its Today and Day buttons do, and runs until today's page is ready. */
    static CalendarDayFragment todayInDayView(MainActivity main, CalendarFragment2 shown, String what,
                                              java.util.function.Predicate<CalendarDayFragment> ready) {
        main.findViewById(R.id.btn_segment_today).performClick();
        main.findViewById(R.id.btn_segment_day).performClick();
        Date today = AppUtils.startOfDay(new Date());
        CalendarDayFragment[] page = new CalendarDayFragment[1];
        runUntil(what, () -> {
            for (androidx.fragment.app.Fragment f : shown.dayFragment.getChildFragmentManager().getFragments()) {
                if (f instanceof CalendarDayFragment && today.equals(((CalendarDayFragment) f).getDate())) {
                    page[0] = (CalendarDayFragment) f;
                }
            }
            return page[0] != null && ready.test(page[0]);
        });
        return page[0];
    }

    /** Runs the main looper, its clock moving on (the screens' delayed refreshes), until the condition holds. */
    static void runUntil(String what, java.util.function.BooleanSupplier condition) {
        SignedInMaster.waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }
}
