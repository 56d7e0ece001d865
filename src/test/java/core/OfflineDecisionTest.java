package core;

import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import app.connection.ConnectionManager;
import dbsettings.DbSettingsFragment;
import ru.dalvetix.R;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.SettingsOfflineModeActivity;
import testing.MainScreen;
import testing.Screens;
import testing.SignedInMaster;

/**
 * The offline decision every saving screen and paid gate asks (ConnectionManager.isOfflineRequired):
 * while the phone is online it holds only after the server stopped answering the app's requests, only
 * when the paid master keeps offline mode on (the default), and ends when the app's ping is answered again.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDecisionTest {

    @Test
    public void serverNotAnsweringTurnsTheAppOfflineUntilItAnswers() {
        SignedInMaster master = SignedInMaster.create();
        master.server.setPaid(master.masterId, true);
        MainScreen.main(master, "offline_mode");
        assertFalse(ConnectionManager.instance.isOfflineRequired());

        master.server.setUnreachable(true);
        // the master opens the app again; its loads get no answer
        Screens.main(master, null);
        SignedInMaster.waitFor("offline", ConnectionManager.instance::isOfflineRequired);

        master.server.setUnreachable(false);
        // the app pings the server every 3 s while offline
        SignedInMaster.waitFor("online again", () -> !ConnectionManager.instance.isOfflineRequired());
    }

    @Test
    public void withOfflineModeOffTheMasterIsToldThereIsNoConnection() {
        SignedInMaster master = SignedInMaster.create();
        master.server.setPaid(master.masterId, true);
        MainActivity main = MainScreen.main(master, "offline_mode");
        ((DbSettingsFragment) MainScreen.drawer(main, R.string.title_settings)).getBinding().offlineCard.performClick();
        SettingsOfflineModeActivity offline = Screens.next(main, SettingsOfflineModeActivity.class);
        offline.offlineModeSwitch.performClick();
        SignedInMaster.waitFor("offline mode off", () -> !ConnectionManager.instance.isOfflinePreferred());

        master.server.setUnreachable(true);
        Screens.main(master, null);
        String noConnection = main.getString(R.string.error_message_error_no_internet);
        SignedInMaster.waitFor("no connection shown", () -> {
            AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            return shown != null && noConnection.equals(String.valueOf(Shadows.shadowOf(shown).getMessage()));
        });
        assertFalse(ConnectionManager.instance.isOfflineRequired());
        master.server.setUnreachable(false);
    }
}
