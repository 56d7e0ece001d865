package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.registration.activity.LoginActivity;
import ru.dalvetix.screens.registration.activity.PasswordRecoverActivity;
import backend.AuthRoutes;
import testing.SignedInMaster;

/** Jobs 5 and 7: signing in on LoginActivity, and the password recovery it opens. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @After
    public void dropPaidFeatureCache() {
        StartSupport.dropPaidFeatureCache();
    }

    @Test
    public void wrongPasswordIsRefusedAndRightOneOpensMain() {
        BackendServer server = StartSupport.signedOut();
        String email = "login" + System.nanoTime() + "@example.org";
        server.addMaster(email, "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        login.emailField.setText(email);
        login.passwordField.setText("wrong");
        login.enterButton.performClick();
        String refused = login.getString(R.string.error_message_error_422_wrong_password);
        SignedInMaster.waitFor("refusal", () -> refused.equals(alertMessage()));
        assertNull(GlobalData.getInstance().getCurrentMaster());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());

        login.passwordField.setText("secret1");
        login.enterButton.performClick();
        SignedInMaster.waitFor("main screen", login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(email, GlobalData.getInstance().getCurrentMaster().email);
    }

    @Test
    public void emptyFieldsSendNothing() {
        StartSupport.signedOut();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.emailField.setText("");
        login.passwordField.setText("");
        login.enterButton.performClick();
        assertEquals(login.getString(R.string.login_toast_text_empty), ShadowToast.getTextOfLatestToast());
        assertNull(GlobalData.getInstance().getCurrentMaster());
    }

    @Test
    public void forgotPasswordTextsANewOne() {
        BackendServer server = StartSupport.signedOut();
        int id = server.addMaster("recover" + System.nanoTime() + "@example.org", "secret1");
        server.store.master(id).addProperty("phone", "+79005550011");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.frag_entr_tv_forgot_pass).performClick();

        PasswordRecoverActivity recover = StartSupport.follow(login, PasswordRecoverActivity.class);
        recover.phoneView.phoneInput.setText("9005550011");
        recover.findViewById(R.id.recover_button_recover).performClick();
        SignedInMaster.waitFor("new password texted", () -> AuthRoutes.sentMessage(id) != null);
        String confirmation = recover.getString(R.string.alert_dialog_recover_password_done);
        SignedInMaster.waitFor("confirmation", () -> confirmation.equals(alertMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(recover.isFinishing());
    }

    /** The message of the alert shown last, or "". */
    private static String alertMessage() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == null || !alert.isShowing() || shadowOf(alert).getMessage() == null ? "" : shadowOf(alert).getMessage().toString();
    }
}
