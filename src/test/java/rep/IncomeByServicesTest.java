/*
 * Checks the services tab's legend, which lists income per service for the month. Each test stores
 * done sessions of today whose service lines are given as "name=price" strings, then opens the
 * reports hub and switches to the services tab. It waits until the legend adapter holds two rows
 * before reading it. The first test reads the order of the adapter's keys and the period total.
 * The second test renders legend rows to read each share.
 */
package rep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Arrays;

import app.reports.income3.IncomeReportFragment;
import app.reports.tabs.ReportsFragment;
import app.util2.ListUtils;
import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import testing.SignedInMaster;

/** The services tab shows the month's income by service, largest first, and the total. */
@RunWith(RobolectricTestRunner.class)
public class IncomeByServicesTest {

    @Test
    public void legendAndTotalFromServer() {
        SignedInMaster master = SignedInMaster.create();
        master.server.setPaid(master.masterId, true);
        // Two sessions, each holding one service, so the legend gets two keys with 800 and 1500.
        RepScreens.session(master, RepScreens.today(), 800, 800, "done", "Маникюр=800");
        RepScreens.session(master, RepScreens.today(), 1500, 1500, "done", "Стрижка=1500");

        ReportsFragment reports = RepScreens.reports(master);
        IncomeReportFragment services = (IncomeReportFragment) RepScreens.tab(reports, R.string.dash_reports_services);
        SignedInMaster.waitFor("legend", () -> services.adapter.getCount() == 2);

        // The larger amount comes first: 1500 before 800.
        assertEquals(Arrays.asList("Стрижка", "Маникюр"), services.adapter.keys);
        // The period view holds only the sum, 800 + 1500 = 2300, in the master's currency.
        assertEquals(ListUtils.formatMoney(BigDecimal.valueOf(2300),
                GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault()), services.periodView.getText().toString());
    }

    /** Each service's share of the month is shown to the kopeck's worth: 10.70 and 5.60 of 16.30. */
    @Test
    public void legendSharesOfAmountsWithKopecks() {
        SignedInMaster master = SignedInMaster.create();
        master.server.setPaid(master.masterId, true);
        BigDecimal paid = new BigDecimal("16.30");
        // A single session paid 16.30 holds both services, so the shares come from the service
        // prices within it.
        RepScreens.session(master, RepScreens.today(), paid, paid, "done", "Маникюр=10.70", "Брови=5.60");

        ReportsFragment reports = RepScreens.reports(master);
        IncomeReportFragment services = (IncomeReportFragment) RepScreens.tab(reports, R.string.dash_reports_services);
        SignedInMaster.waitFor("legend", () -> services.adapter.getCount() == 2);

        // 10.70 / 16.30 ≈ 0.656, shown as 66%; as the larger amount it is row 0.
        assertTrue(amount(services, 0), amount(services, 0).endsWith("(66%)"));
        // 5.60 / 16.30 ≈ 0.344, shown as 34%.
        assertTrue(amount(services, 1), amount(services, 1).endsWith("(34%)"));
    }

    /** The amount and share the legend's row shows. */
    static String amount(IncomeReportFragment services, int row) {
        // A null convertView makes the adapter build a fresh row, with the legend list as parent.
        View item = services.adapter.getView(row, null, services.legendList);
        return ((TextView) item.findViewById(R.id.amount)).getText().toString();
    }
}
