/*
 * Checks the income report that the drawer's reports entry opens first. Both tests store sessions
 * of today on the master's server and wait until the hub's child fragment is the income report.
 * The first test reads the four total rows through value(). The second test switches to the year
 * table and searches its rows for the current month. Each check waits on the view because the
 * figures arrive after the screen is shown.
 */
package rep;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.core.DateRangeStore;
import app.reports.income2.VerticalIncomeReportView;
import testing.MainScreen;

import app.reports.income.IncomeReportFragment;
import app.reports.tabs.ReportsFragment;
import app.util2.AppUtils;
import ru.dalvetix.R;
import testing.SignedInMaster;

/** The income tab shows plan, fact, expenses and income of the month from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IncomeReportTest {

    @Test
    public void monthTotalsFromServer() {
        SignedInMaster master = SignedInMaster.create();
        master.server.setPaid(master.masterId, true);
        // A done session priced 2500 with 2000 received adds 2500 to the plan and 2000 to the
        // fact.
        RepScreens.session(master, RepScreens.today(), 2500, 2000, "done");
        // The cancelled session adds to neither total: the plan stays 2500.
        RepScreens.session(master, RepScreens.today(), 1000, 0, "canceled");
        RepScreens.expense(master, RepScreens.today(), 300);

        ReportsFragment reports = (ReportsFragment) RepScreens.drawer(RepScreens.main(master), R.string.title_reports);
        SignedInMaster.waitFor("income tab", () -> reports.childFragment instanceof IncomeReportFragment);
        View page = reports.childFragment.getView();
        // The fact cell stays empty until the totals arrive, so it marks when all four can be
        // read.
        SignedInMaster.waitFor("totals", () -> !value(page, R.id.db_fact_layout).isEmpty());

        assertEquals(AppUtils.formatMoney(BigDecimal.valueOf(2500)), value(page, R.id.db_plan_layout));
        assertEquals(AppUtils.formatMoney(BigDecimal.valueOf(2000)), value(page, R.id.db_fact_layout));
        assertEquals(AppUtils.formatMoney(BigDecimal.valueOf(300)), value(page, R.id.db_expenses_layout));
        // Income is fact minus expenses: 2000 − 300 = 1700.
        assertEquals(AppUtils.formatMoney(BigDecimal.valueOf(1700)), value(page, R.id.db_income_layout));
    }

    /**
     * The table switch shows the year month by month; the current month is not past, so its row
     * shows its plan (only earlier months show "-").
     */
    @Test
    public void yearTableShowsThePlanOfTheCurrentMonth() {
        SignedInMaster master = SignedInMaster.create();
        master.server.setPaid(master.masterId, true);
        RepScreens.session(master, RepScreens.today(), 2500, 2000, "done");

        ReportsFragment reports = (ReportsFragment) RepScreens.drawer(RepScreens.main(master), R.string.title_reports);
        SignedInMaster.waitFor("income tab", () -> reports.childFragment instanceof IncomeReportFragment);
        IncomeReportFragment income = (IncomeReportFragment) reports.childFragment;
        // The switch replaces the month totals with the table held in diagramReport.
        income.getView().findViewById(R.id.switch_horizontal).performClick();
        VerticalIncomeReportView table = income.diagramReport;
        // The standalone month name ("LLLL"), in the report's locale and capitalized, is matched
        // against each row's first cell.
        String month = AppUtils.capitalize(new SimpleDateFormat("LLLL", DateRangeStore.instance.getLocale()).format(new Date()));
        // A lambda can capture only effectively final locals, so this one-element array carries
        // the matching row out of the wait.
        List<String>[] row = new List[1];
        SignedInMaster.waitFor("month row", () -> {
            // The search starts at child 1, so child 0 is never compared with the month.
            for (int i = 1; i < table.tableRoot.getChildCount(); i++) {
                List<String> cells = MainScreen.texts(table.tableRoot.getChildAt(i));
                // Rows without texts are skipped before cell 0 is read.
                if (!cells.isEmpty() && cells.get(0).equals(month)) {
                    row[0] = cells;
                    return true;
                }
            }
            return false;
        });
        // Cell 1 holds the month's plan of 2500 and cell 2 its fact of 2000.
        assertEquals(AppUtils.formatMoney(BigDecimal.valueOf(2500)), row[0].get(1));
        assertEquals(AppUtils.formatMoney(BigDecimal.valueOf(2000)), row[0].get(2));
    }

    static String value(View page, int row) {
        // Each total row's first child is a group whose second child is the value text read here.
        ViewGroup cells = (ViewGroup) ((ViewGroup) page.findViewById(row)).getChildAt(0);
        return ((TextView) cells.getChildAt(1)).getText().toString();
    }
}
