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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.api.callbacks.SalonRepository;
import app.util2.AppUtils;
import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.api.results.LoginResult;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.onboarding2.Onboarding2Activity;
import ru.eldenex.screens.profile.screens.MainProfileDataActivity;
import ru.eldenex.screens.profile.screens.account.DeleteAccountActivity;
import testing.SignedInMaster;
import trust.ApiProvider;

/** Job 36: leaving the account from the profile's data screen (log out, delete). */
@RunWith(RobolectricTestRunner.class)
public class AccountExitTest {

    /** MainActivity "settings" (profile) → "Ваши данные" → MainProfileDataActivity. */
    private static MainProfileDataActivity dataScreen(SignedInMaster master) {
        Intent intent = new Intent(master.app, MainActivity.class).putExtra("settings", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TextView name = main.findViewById(R.id.db_name);
        SignedInMaster.waitFor("profile loaded", () -> name.getText().length() > 0);
        main.findViewById(R.id.profile_data).performClick();
        return Robolectric.buildActivity(MainProfileDataActivity.class,
                AccScreens.started(main, MainProfileDataActivity.class)).setup().get();
    }

    private static void assertSignedOutOnOnboarding(Activity from) {
        SignedInMaster.waitFor("screen closed", from::isFinishing);
        Intent onboarding = AccScreens.started(from, Onboarding2Activity.class);
        assertTrue((onboarding.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(GlobalData.getInstance().getCurrentMaster());
        assertTrue(SalonRepository.getInstance().getSessionKey() == null
                || SalonRepository.getInstance().getSessionKey().isEmpty());
    }

    @Test
    public void logoutEndsTheSessionAndStartsOver() {
        SignedInMaster master = SignedInMaster.create();
        MainProfileDataActivity data = dataScreen(master);
        String sessionKey = SalonRepository.getInstance().getSessionKey();

        data.logoutView.performClick();
        AlertDialog confirm = AccScreens.dialog(data.getString(R.string.alert_dialog_exit));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertSignedOutOnOnboarding(data);

        // The stand-in no longer knows the session (DELETE /master/login reached it).
        SignedInMaster.waitFor("session ended on the server", () -> {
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
        DeleteAccountActivity delete = Robolectric.buildActivity(DeleteAccountActivity.class,
                AccScreens.started(data, DeleteAccountActivity.class)).setup().get();
        delete.actionButton.performClick();
        AlertDialog confirm = AccScreens.dialog(delete.getString(R.string.dash_profile_delete_text));
        assertNotNull(master.server.store.master(master.masterId));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        SignedInMaster.waitFor("account deleted", () -> master.server.store.master(master.masterId) == null);
        assertSignedOutOnOnboarding(delete);
        AppUtils.setProgress(false, false);
    }
}
