package prof;

import org.junit.After;

import app.api.callbacks.SalonRepository;
import app.util2.AppUtils;
import testing.SignedInMaster;

/**
 * Base of the PROF/HOME job tests. After each test the shared progress dialog (a static of
 * AppUtils) is closed while its screen still lives, and the master signs out as the app does
 * (SalonRepository.logout clears the session's caches, e.g. the paid-feature list), so the next
 * test meets neither a dialog of a dead window nor this master's state.
 */
public abstract class JobTest {
    @After
    public void signOut() {
        AppUtils.setProgress(false, false);
        SignedInMaster.waitFor("progress closed", () -> !AppUtils.isProgressShown());
        SalonRepository.getInstance().logout();
        SignedInMaster.waitFor("signed out", () -> true);
    }
}
