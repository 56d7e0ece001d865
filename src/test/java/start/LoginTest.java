/*
 * Drives the signed-out app from the start screen into the login screen and checks sign-in and
 * password recovery against a local backend. Each test first calls StartSupport.signedOut, which
 * starts the server, points the app at it and clears the session and current master, then opens
 * the start screen from the launcher and the login screen from it. Accounts and phone numbers are
 * put on the server with addMaster and store.master beforehand, so they decide what the app
 * accepts. After each test the paid-feature cache is emptied so that the next test starts without
 * this master's features.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.AuthRoutes;
import backend.BackendServer;
import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.onboarding2.Onboarding2Activity;
import ru.dalvetix.screens.registration.activity.LoginActivity;
import ru.dalvetix.screens.registration.activity.PasswordRecoverActivity;
import testing.Screens;
import testing.SignedInMaster;

/** From the launcher's start screen "sign in" opens LoginActivity; signing in, and the password recovery it opens. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * JUnit runs this after every test in the class, a failing one included, so the static cache
     * never carries over.
     */
    @After
    public void dropPaidFeatureCache() {
        StartSupport.dropPaidFeatureCache();
    }

    @Test
    public void wrongPasswordIsRefusedAndRightOneOpensMain() {
        BackendServer server = StartSupport.signedOut();
        // The nanoTime suffix gives each run its own address.
        String email = "login" + System.nanoTime() + "@example.org";
        server.addMaster(email, "secret1");
        Onboarding2Activity start = StartSupport.startScreen();
        LoginActivity login = StartSupport.loginScreen(start);

        // The wrong password goes first: a refusal must leave the login screen open, no master set
        // and no screen started.
        StartSupport.signIn(login, email, "wrong");
        String refused = login.getString(R.string.error_message_error_422_wrong_password);
        // The answer arrives asynchronously, so this waits until the latest showing alert carries
        // the wrong-password text.
        SignedInMaster.waitFor("refusal", () -> refused.equals(alertMessage()));
        assertNull(GlobalData.getInstance().getCurrentMaster());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());

        // The same login screen is used again, now with the password the account was made with.
        StartSupport.signIn(login, email, "secret1");
        MainActivity main = Screens.next(login, MainActivity.class);
        // Hands the login's result to the start screen, which must be finishing after it.
        Screens.result(start, login);
        assertTrue(start.isFinishing());
        assertFalse(main.isFinishing());
        assertEquals(email, GlobalData.getInstance().getCurrentMaster().email);
    }

    @Test
    public void emptyFieldsSendNothing() {
        StartSupport.signedOut();
        LoginActivity login = StartSupport.loginScreen(StartSupport.startScreen());
        // Both fields empty: the check below expects the required-fields toast and no master.
        StartSupport.signIn(login, "", "");
        assertEquals("Заполните обязательные поля", ShadowToast.getTextOfLatestToast());
        assertNull(GlobalData.getInstance().getCurrentMaster());
    }

    @Test
    public void forgotPasswordTextsANewOne() {
        BackendServer server = StartSupport.signedOut();
        // addMaster returns the id used below to add the phone and to read the message sent to
        // this account.
        int id = server.addMaster("recover" + System.nanoTime() + "@example.org", "secret1");
        server.store.master(id).addProperty("phone", "+79005550011");
        LoginActivity login = StartSupport.loginScreen(StartSupport.startScreen());
        login.findViewById(R.id.frag_entr_tv_forgot_pass).performClick();

        PasswordRecoverActivity recover = Screens.next(login, PasswordRecoverActivity.class);
        // Only the local digits are typed, without the leading plus and country digit the stored
        // number has.
        recover.phoneView.phoneInput.setText("9005550011");
        recover.findViewById(R.id.recover_button_recover).performClick();
        // Non-null once the server has recorded a message for this account.
        SignedInMaster.waitFor("new password texted", () -> AuthRoutes.sentMessage(id) != null);
        String confirmation = recover.getString(R.string.alert_dialog_recover_password_done);
        SignedInMaster.waitFor("confirmation", () -> confirmation.equals(alertMessage()));
        // The neutral button closes the confirmation; idling the main looper runs the click's work
        // before the finishing check.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(recover.isFinishing());
    }

    /** The message of the alert shown last, or "". */
    private static String alertMessage() {
        // Returns "" when there is no alert, it is no longer showing, or it has no message, so the
        // equals checks in waitFor never meet null and a dismissed alert never matches.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == null || !alert.isShowing() || shadowOf(alert).getMessage() == null ? "" : shadowOf(alert).getMessage().toString();
    }
}
