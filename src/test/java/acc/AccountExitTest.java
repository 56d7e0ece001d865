/*
 * Drives a signed-in master from the dashboard to the profile data screen and then tests the two
 * ways of leaving the account. Logout goes through a confirmation dialog. Deletion goes through
 * DeleteAccountActivity and its own confirmation. Both paths end in assertSignedOutOnOnboarding,
 * which checks that the screen finished, that onboarding started as a fresh task, and that the
 * current master and session key are cleared. The logout test also polls the server with the old
 * session key until it answers 401. The delete test checks that the master record exists before
 * confirming and is gone afterwards.
 */
package acc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.api.callbacks.SalonRepository;
import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.api.results.LoginResult;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.onboarding2.Onboarding2Activity;
import ru.eldenex.screens.profile.screens.MainProfileDataActivity;
import ru.eldenex.screens.profile.screens.account.DeleteAccountActivity;
import testing.Screens;
import testing.SignedInMaster;
import trust.ApiProvider;

/** Leaving the account from the profile's data screen (log out, delete). */
@RunWith(RobolectricTestRunner.class)
public class AccountExitTest {

    /** The launcher's main screen (dashboard) → its profile button → "Ваши данные" → MainProfileDataActivity. */
    private static MainProfileDataActivity dataScreen(SignedInMaster master) {
        MainActivity main = AccScreens.main(master);
        main.findViewById(R.id.db_profile).performClick();
        // The profile loads asynchronously, so the data row and a non-empty name are polled for
        // before the row is clicked; clicking earlier would find no view.
        SignedInMaster.waitFor("profile shown", () -> main.findViewById(R.id.profile_data) != null
                && ((TextView) main.findViewById(R.id.db_name)).getText().length() > 0);
        main.findViewById(R.id.profile_data).performClick();
        return Screens.next(main, MainProfileDataActivity.class);
    }

    private static void assertSignedOutOnOnboarding(Activity from) {
        // Sign-out completes asynchronously, so the screen's finishing is awaited before the next
        // started screen is read.
        SignedInMaster.waitFor("screen closed", from::isFinishing);
        Intent onboarding = Screens.next(from, Onboarding2Activity.class).getIntent();
        // FLAG_ACTIVITY_CLEAR_TASK makes onboarding replace the whole back stack, so Back cannot
        // return to a signed-in screen.
        assertTrue((onboarding.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(GlobalData.getInstance().getCurrentMaster());
        // A null key and an empty key both count as no session.
        assertTrue(SalonRepository.getInstance().getSessionKey() == null
                || SalonRepository.getInstance().getSessionKey().isEmpty());
    }

    @Test
    public void logoutEndsTheSessionAndStartsOver() {
        SignedInMaster master = SignedInMaster.create();
        MainProfileDataActivity data = dataScreen(master);
        // The key is read before logout, because afterwards the repository holds none; it is
        // needed later to query the server.
        String sessionKey = SalonRepository.getInstance().getSessionKey();

        data.logoutView.performClick();
        // The confirmation is located by its exit message text rather than by reference.
        AlertDialog confirm = AccScreens.dialog(data.getString(R.string.alert_dialog_exit));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertSignedOutOnOnboarding(data);

        // The stand-in no longer knows the session (DELETE /master/login reached it).
        SignedInMaster.waitFor("session ended on the server", () -> {
            // Each poll sends a fresh request with its own Result, and the inner wait blocks until
            // that answer arrives; the outer condition holds only when the request failed with
            // HTTP 401.
            SignedInMaster.Result<LoginResult> me = new SignedInMaster.Result<>();
            ApiProvider.getApi().getMeMaster(sessionKey, me);
            SignedInMaster.waitFor("answer", () -> me.done);
            return me.error != null && me.error.getResponse() != null && me.error.getResponse().getStatus() == 401;
        });
    }

    @Test
    public void deleteAfterConfirmationRemovesTheAccount() {
        SignedInMaster master = SignedInMaster.create();
        MainProfileDataActivity data = dataScreen(master);

        data.deleteProfileView.performClick();
        DeleteAccountActivity delete = Screens.next(data, DeleteAccountActivity.class);
        // The delete screen's action button raises the confirmation dialog, not the deletion
        // itself.
        delete.actionButton.performClick();
        AlertDialog confirm = AccScreens.dialog(delete.getString(R.string.dash_profile_delete_text));
        // Checking the record before confirming proves that its later disappearance comes from the
        // confirmation.
        assertNotNull(master.server.store.master(master.masterId));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Sign-out is asserted on the delete screen, since that screen, not the data screen,
        // performs it.
        SignedInMaster.waitFor("account deleted", () -> master.server.store.master(master.masterId) == null);
        assertSignedOutOnOnboarding(delete);
    }
}
