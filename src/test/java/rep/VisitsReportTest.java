package rep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import app.reports.income.ActionClickSpan;
import app.reports.income3.IncomeReportFragment;
import app.reports.tabs.ReportsFragment;
import app.util2.AppUtils;
import dashboard2.DashboardReportFragment;
import dashboard2.DateLabelFormatter;
import ru.dalvetix.R;
import ru.dalvetix.screens.MainActivity;
import com.shuhart.materialcalendarview.CalendarDay;
import com.shuhart.materialcalendarview.DayView;
import com.shuhart.materialcalendarview.MaterialCalendarView;

import ru.eldenex.screens.reports.diagrams.bar.BarDiagramView;
import ru.eldenex.screens.reports.filter.DBEmployeeSelectionActivity;
import ru.eldenex.screens.reports.filter.DBReportDateActivity;
import testing.MainScreen;
import testing.Screens;
import testing.SignedInMaster;

/** The events tab counts the month's sessions: all, held and cancelled. */
@RunWith(RobolectricTestRunner.class)
public class VisitsReportTest {

    @Test
    public void monthSessionCounts() {
        SignedInMaster master = SignedInMaster.create();
        master.server.setPaid(master.masterId, true);
        RepScreens.session(master, RepScreens.today(), 1000, 1000, "done");
        RepScreens.session(master, RepScreens.today(), 1100, 1100, "done");
        RepScreens.session(master, RepScreens.today(), 500, 0, "canceled");

        DashboardReportFragment events = (DashboardReportFragment) RepScreens.tab(RepScreens.reports(master),
                R.string.dash_reports_events);
        SignedInMaster.waitFor("counts", () -> "3".equals(events.eventCountHolder.valueView.getText().toString()));

        assertEquals("2", events.totalPresenter.valueView.getText().toString());
        assertEquals("1", events.newPresenter.valueView.getText().toString());
        // the average check of 1000 and 1100, not cut to two digits
        assertTrue(events.averageHolder.valueView.getText().toString().startsWith("1050 "));
    }

    /**
     * The title's period opens the period picker; its second option, labelled so, picks the
     * previous month. For "this year" the sessions diagram has a bar a month, and a tapped bar is
     * labelled with its month, from the 1st to the month's last day.
     */
    @Test
    public void yearBarIsLabelledWithItsMonth() {
        SignedInMaster master = SignedInMaster.create();
        master.server.setPaid(master.masterId, true);
        RepScreens.session(master, RepScreens.today(), 1000, 1000, "done");

        DashboardReportFragment events = (DashboardReportFragment) RepScreens.tab(RepScreens.reports(master),
                R.string.dash_reports_events);
        SignedInMaster.waitFor("counts", () -> "1".equals(events.eventCountHolder.valueView.getText().toString()));
        assertEquals("Прошлый месяц", pickPeriod(events, 1));
        Calendar before = AppUtils.startOfMonth(Calendar.getInstance());
        before.add(Calendar.DAY_OF_YEAR, -1);
        String shown = events.reportTitle.getText().toString();
        assertTrue(shown, shown.endsWith(": 1-" + AppUtils.formatDate(before.getTime())));
        pickPeriod(events, 2);

        Calendar month = AppUtils.startOfMonth(Calendar.getInstance());
        Calendar last = (Calendar) month.clone();
        last.set(Calendar.DAY_OF_MONTH, last.getActualMaximum(Calendar.DAY_OF_MONTH));
        assertEquals(AppUtils.formatDate(month.getTime()) + " - " + AppUtils.formatDate(last.getTime()),
                tappedBarLabel(events, 3, month));
    }

    /**
     * A period of two months picked on the calendar (its first day tapped) has a bar a week; a
     * tapped bar is labelled with its week, from the Monday to the Sunday. The sessions are compared
     * with the period of the same length before it.
     */
    @Test
    public void customPeriodBarIsLabelledWithItsWeek() {
        SignedInMaster master = SignedInMaster.create();
        master.server.setPaid(master.masterId, true);
        Calendar first = AppUtils.startOfMonth(Calendar.getInstance());
        first.add(Calendar.MONTH, -2);
        Calendar held = (Calendar) first.clone();
        held.add(Calendar.DAY_OF_YEAR, 9);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        RepScreens.session(master, day.format(held.getTime()), 1000, 1000, "done");
        RepScreens.session(master, day.format(first.getTime()), 1000, 1000, "done");

        DashboardReportFragment events = (DashboardReportFragment) RepScreens.tab(RepScreens.reports(master),
                R.string.dash_reports_events);
        Spanned title = (Spanned) events.reportTitle.getText();
        title.getSpans(0, title.length(), ActionClickSpan.class)[0].onClick(events.reportTitle);
        DBReportDateActivity picker = Screens.next(events.getActivity(), DBReportDateActivity.class);
        // this month, then the first day two months back on the calendar: the period runs from it
        picker.intervalSelector.container.getChildAt(0).performClick();
        int row = picker.monthAdapter.currentMonthIndex;
        while (((Calendar) picker.monthAdapter.getItem(row)).after(first)) {
            row--;
        }
        View month = picker.monthAdapter.getView(row, null, picker.listView);
        MaterialCalendarView calendar = month.findViewById(R.id.calendarView);
        tapDay(calendar, new CalendarDay(first));
        picker.saveButton.performClick();
        Screens.result(events.getActivity(), picker);

        Calendar monday = AppUtils.startOfWeek(held);
        assertEquals(AppUtils.formatDate(monday.getTime()) + " - " + AppUtils.formatDate(AppUtils.getWeekEnd(monday).getTime()),
                tappedBarLabel(events, 2, monday));
        // both sessions fall in the period; the period before it ends the day before its first day
        SignedInMaster.waitFor("counts", () -> "2".equals(events.eventCountHolder.valueView.getText().toString())
                && events.eventCountHolder.changeView.getText().length() > 0);
        assertEquals("100.0% (2)", events.eventCountHolder.changeView.getText().toString());
    }

    /**
     * A salon owner (its employees brought onto the device by the drawer's "Salon") picks an employee
     * in place of themselves in the report's employee filter; the filtered tabs keep the employee
     * button, name her and count her sessions only.
     */
    @Test
    public void employeeFilterNamesThePickedEmployees() throws InterruptedException {
        SignedInMaster owner = SignedInMaster.create();
        owner.server.setPaid(owner.masterId, true);
        int vera = srv.SrvFixtures.employee(owner, "Вера");
        RepScreens.session(owner, RepScreens.today(), 800, 800, "done", "Маникюр=800");
        RepScreens.session(owner, RepScreens.today(), 1500, 1500, "done", "Стрижка=1500").addProperty("master_id", vera);
        MainActivity main = MainScreen.main(owner, "can_be_employer");
        MainScreen.drawer(main, R.string.title_salon);
        ViewGroup employees = main.findViewById(R.id.employees_container);
        SignedInMaster.waitFor("employee listed", () -> employees.getChildCount() == 1);

        ReportsFragment reports = (ReportsFragment) MainScreen.drawer(main, R.string.title_reports);
        RepScreens.tab(reports, R.string.dash_reports_events);
        main.findViewById(R.id.db_employees).performClick();
        DBEmployeeSelectionActivity picker = Screens.next(main, DBEmployeeSelectionActivity.class);
        shadowOf(picker.listView).populateItems();
        picker.listView.getChildAt(1).performClick();
        picker.listView.getChildAt(0).performClick();
        picker.applyButton.performClick();
        Screens.result(main, picker);

        TextView label = main.findViewById(R.id.employee_name);
        assertTrue(label.getText().toString(), label.getText().toString().contains("Вера"));
        // the services tab is filtered too: it keeps the employee button, names her and lists her services only
        Thread.sleep(600); // the tabs take taps 500 ms apart
        IncomeReportFragment services = (IncomeReportFragment) RepScreens.tab(reports, R.string.dash_reports_services);
        assertTrue(main.findViewById(R.id.db_employees).isShown());
        assertTrue(label.getText().toString(), label.isShown() && label.getText().toString().contains("Вера"));
        SignedInMaster.waitFor("her services", () -> Arrays.asList("Стрижка").equals(services.adapter.keys));
        Thread.sleep(600);
        RepScreens.tab(reports, R.string.dash_reports_events);
        assertTrue(main.findViewById(R.id.db_employees).isShown());
        Thread.sleep(600);
        // the income tab's figures are the whole salon's
        RepScreens.tab(reports, R.string.dash_reports_income);
        assertEquals(View.GONE, label.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.db_employees).getVisibility());
    }

    /** Opens the period picker from the report's title, picks the option and saves; the option's label. */
    static String pickPeriod(DashboardReportFragment events, int option) {
        Spanned title = (Spanned) events.reportTitle.getText();
        title.getSpans(0, title.length(), ActionClickSpan.class)[0].onClick(events.reportTitle);
        DBReportDateActivity picker = Screens.next(events.getActivity(), DBReportDateActivity.class);
        TextView item = (TextView) picker.intervalSelector.container.getChildAt(option);
        item.performClick();
        picker.saveButton.performClick();
        Screens.result(events.getActivity(), picker);
        return item.getText().toString();
    }

    static void tapDay(android.view.ViewGroup view, CalendarDay day) {
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child instanceof DayView && day.equals(((DayView) child).getDate())) {
                child.performClick();
                return;
            }
            if (child instanceof android.view.ViewGroup) {
                tapDay((android.view.ViewGroup) child, day);
            }
        }
    }

    /** The label of the diagram's bar of the date, tapped once the bars of the grouping are drawn. */
    static String tappedBarLabel(DashboardReportFragment events, int grouping, Calendar date) {
        BarDiagramView bars = events.incomeDiagram;
        SignedInMaster.waitFor("bars", () -> bars.adapter instanceof DateLabelFormatter
                && ((DateLabelFormatter) bars.adapter).period.grouping == grouping);
        bars.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        bars.layout(0, 0, 1000, 600);
        bars.draw(new Canvas(Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888)));
        RectF bar = null;
        for (Map.Entry<RectF, android.util.Pair<?, Integer>> drawn : bars.rectValues.entrySet()) {
            if (date.getTime().equals(drawn.getValue().first)) {
                bar = drawn.getKey();
            }
        }
        bars.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.centerX(), bar.centerY(), 0));
        assertEquals("1", ((TextView) bars.labelLayout.getChildAt(0)).getText().toString());
        return ((TextView) bars.labelLayout.getChildAt(1)).getText().toString();
    }
}
