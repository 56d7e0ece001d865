/*
 * Checks the expenses tab against two expenses of today stored on the master's server: 300 in a
 * category created here and 100 with no category. The test opens the reports hub, switches to the
 * expenses tab and reads the pager's page at position 500 once its legend has entries. It then
 * compares that page's category names and the end of its period text with the sum of both amounts.
 */
package rep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Arrays;

import app.screens.OutcomeReportFragment2;
import app.screens.OutcomeReportPagerFragment;
import app.util2.AppUtils;
import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import testing.SignedInMaster;

/** The expenses tab shows this week's expenses by category with their total. */
@RunWith(RobolectricTestRunner.class)
public class ExpensesReportTest {

    @Test
    public void weekExpensesByCategory() {
        SignedInMaster master = SignedInMaster.create();
        // Without the paid flag the drawer's reports entry shows the paid-plan offer instead of
        // the hub, as ReportsHubTest checks.
        master.server.setPaid(master.masterId, true);
        JsonObject category = new JsonObject();
        category.addProperty("name", "Аренда");
        // The id the server gives the new category is what ties the 300 expense to it.
        int rent = master.insert("/master/expense_categories", category).get("id").getAsInt();
        RepScreens.expense(master, RepScreens.today(), 300).addProperty("expense_category_id", rent);
        RepScreens.expense(master, RepScreens.today(), 100);

        OutcomeReportPagerFragment pager = (OutcomeReportPagerFragment) RepScreens.tab(RepScreens.reports(master),
                R.string.dash_reports_expenses);
        // get(500) can be null until the adapter has built that page, so both the page and a
        // non-empty legend are awaited.
        SignedInMaster.waitFor("week page", () -> pager.pagerAdapter.get(500) != null && pager.pagerAdapter.get(500).legendAdapter.getCount() > 0);
        OutcomeReportFragment2 week = pager.pagerAdapter.get(500);

        // The named category comes first and the expense without one is listed under the app's
        // no-category label.
        assertEquals(Arrays.asList("Аренда", week.getString(R.string.consumption_no_category)), week.legendAdapter.categoryNames);
        // 300 + 100 = 400, formatted with the master's currency or its default.
        String total = AppUtils.formatAmount(BigDecimal.valueOf(400), GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault());
        assertTrue(week.periodView.getText().toString(), week.periodView.getText().toString().endsWith("\n" + total));
    }
}
