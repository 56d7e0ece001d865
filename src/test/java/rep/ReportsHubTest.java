package rep;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.reports.income.IncomeReportFragment;
import app.reports.tabs.ReportsFragment;
import ru.dalvetix.R;
import ru.dalvetix.screens.MainActivity;
import testing.SignedInMaster;

/** Job 67: the drawer's "Reports" opens the reports hub; its first tab is the income report. */
@RunWith(RobolectricTestRunner.class)
public class ReportsHubTest {

    @Test
    public void paidMasterOpensReportsFromDrawer() {
        SignedInMaster master = SignedInMaster.create();
        master.server.setPaid(master.masterId, true);
        MainActivity main = RepScreens.main(master);

        Fragment screen = RepScreens.drawer(main, R.string.title_reports);
        assertTrue(String.valueOf(screen), screen instanceof ReportsFragment);
        ReportsFragment reports = (ReportsFragment) screen;
        SignedInMaster.waitFor("income tab", () -> reports.childFragment instanceof IncomeReportFragment);
    }
}
