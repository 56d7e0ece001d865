package prof;

import org.junit.After;

import app.bradavel.BradaVelManager;
import app.util2.AppUtils;
import testing.SignedInMaster;

/**
 * Base of the PROF/HOME job tests. After each test the shared progress dialog (a static of
 * AppUtils) is closed while its screen still lives, and the session's paid-feature list is
 * dropped as a sign-out does, so the next test meets neither a dialog of a dead window nor this
 * master's features.
 */
public abstract class JobTest {
    @After
    public void signOut() {
        AppUtils.setProgress(false, false);
        SignedInMaster.waitFor("progress closed", () -> !AppUtils.isProgressShown());
        // What SalonRepository.clearSessionData does for the next master (logout itself stops at the
        // Facebook SDK, which SalonApp starts only with Play Services).
        BradaVelManager.cache = null;
    }
}
