package rep;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dashboard2.DashboardReportFragment;
import ru.dalvetix.R;
import testing.SignedInMaster;

/** Job 71: the events tab counts the month's sessions: all, held and cancelled. */
@RunWith(RobolectricTestRunner.class)
public class VisitsReportTest {

    @Test
    public void monthSessionCounts() {
        SignedInMaster master = SignedInMaster.create();
        master.server.setPaid(master.masterId, true);
        RepScreens.session(master, RepScreens.today(), 1000, 1000, "done");
        RepScreens.session(master, RepScreens.today(), 1000, 1000, "done");
        RepScreens.session(master, RepScreens.today(), 500, 0, "canceled");

        DashboardReportFragment events = (DashboardReportFragment) RepScreens.tab(RepScreens.reports(master),
                R.string.dash_reports_events);
        SignedInMaster.waitFor("counts", () -> "3".equals(events.eventCountHolder.valueView.getText().toString()));

        assertEquals("2", events.totalPresenter.valueView.getText().toString());
        assertEquals("1", events.newPresenter.valueView.getText().toString());
    }
}
