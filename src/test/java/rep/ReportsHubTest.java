package rep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.reports.income.IncomeReportFragment;
import app.reports.tabs.ReportsFragment;
import ru.dalvetix.R;
import ru.dalvetix.screens.MainActivity;
import testing.SignedInMaster;

/** The drawer's "Reports" opens the reports hub; its first tab is the income report. */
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

    /** The reports are a paid feature: an unpaid master gets the offer of the paid plan instead. */
    @Test
    public void unpaidMasterStaysBehindTheGate() {
        SignedInMaster master = SignedInMaster.create();
        MainActivity main = RepScreens.main(master);

        Fragment screen = RepScreens.drawer(main, R.string.title_reports);
        assertFalse(String.valueOf(screen), screen instanceof ReportsFragment);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer != null && offer.isShowing());
        assertEquals(main.getString(R.string.pro_dialog_title), shadowOf(offer).getTitle().toString());
        // the gate's own text, not the account switcher's
        assertEquals("Эта функция доступна в PRO-аккаунте.", shadowOf(offer).getMessage().toString());
    }
}
