package prof;

import org.junit.After;

import app.util2.AppUtils;
import testing.SignedInMaster;

/**
 * Base of the PROF/HOME job tests: the shared progress dialog (a static of AppUtils) is closed
 * while its screen still lives, so the next test does not meet a dialog of a dead window.
 */
public abstract class JobTest {
    @After
    public void closeProgress() {
        AppUtils.setProgress(false, false);
        SignedInMaster.waitFor("progress closed", () -> !AppUtils.isProgressShown());
    }
}
