package acc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.bradavel.PaidFeatureDialog;
import app.connection.ConnectionManager;
import dbsettings.DbSettingsFragment;
import ru.dalvetix.R;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.SettingsOfflineModeActivity;
import testing.MainScreen;
import testing.Screens;
import testing.SignedInMaster;

/**
 * Jobs 82 and 84: the drawer's "Settings" shows the settings cards; the offline card opens the
 * offline mode screen, where turning offline mode on is a paid feature (job 66: an unpaid master
 * meets the paywall and offline mode stays off).
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineModeTest {

    @Test
    public void paidMasterTurnsOfflineModeOnFromSettings() {
        SignedInMaster master = SignedInMaster.create();
        master.server.setPaid(master.masterId, true);
        SettingsOfflineModeActivity screen = open(AccScreens.main(master));

        screen.offlineModeSwitch.performClick();
        assertFalse(ConnectionManager.instance.isOfflinePreferred());
        screen.offlineModeSwitch.performClick();
        SignedInMaster.waitFor("offline mode on", ConnectionManager.instance::isOfflinePreferred);
        assertTrue(screen.offlineModeSwitch.isChecked());
        // back online for the tests after this one
        screen.offlineModeSwitch.performClick();
    }

    @Test
    public void unpaidMasterGetsThePaidFeatureOffer() {
        SignedInMaster master = SignedInMaster.create();
        SettingsOfflineModeActivity screen = open(AccScreens.main(master));

        // the app has turned offline mode off for the unpaid master
        assertFalse(screen.offlineModeSwitch.isChecked());
        screen.offlineModeSwitch.performClick();
        SignedInMaster.waitFor("paywall", () -> screen.getSupportFragmentManager().findFragmentByTag("PaidFeatureDialogFragment") != null);
        assertFalse(screen.offlineModeSwitch.isChecked());
        assertFalse(ConnectionManager.instance.isOfflinePreferred());
    }

    /**
     * The unpaid master's switch while the server does not answer the paid-feature check: the
     * feature list the app keeps still says unpaid, so offline mode stays off.
     */
    @Test
    public void unpaidMasterStaysOfflineModeOffWhileTheServerIsDown() {
        SignedInMaster master = SignedInMaster.create();
        SettingsOfflineModeActivity screen = open(AccScreens.main(master));
        assertFalse(screen.offlineModeSwitch.isChecked());

        master.server.setUnreachable(true);
        try {
            screen.offlineModeSwitch.performClick();
            SignedInMaster.waitFor("check answered", () -> !screen.offlineModeSwitch.isChecked()
                    || ConnectionManager.instance.isOfflinePreferred());
            assertFalse(ConnectionManager.instance.isOfflinePreferred());
            assertFalse(screen.offlineModeSwitch.isChecked());
        } finally {
            master.server.setUnreachable(false);
        }
    }

    /** Settings from the drawer, then its offline card. */
    static SettingsOfflineModeActivity open(MainActivity main) {
        Fragment settings = MainScreen.drawer(main, R.string.title_settings);
        assertTrue(String.valueOf(settings), settings instanceof DbSettingsFragment);
        ((DbSettingsFragment) settings).getBinding().offlineCard.performClick();
        return Screens.next(main, SettingsOfflineModeActivity.class);
    }
}
