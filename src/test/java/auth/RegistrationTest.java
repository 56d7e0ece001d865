package auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.api.callbacks.SalonRepository;
import backend.BackendServer;
import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.onboarding2.Onboarding2Activity;
import ru.dalvetix.screens.registration.activity.RegistrationFlowActivity;
import testing.SignedInMaster;

/**
 * Job 8: from the signed-out start screen "Зарегистрироваться" → "newbie" → register opens the
 * registration wizard; its first step creates the master on the stand-in and moves on.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Test
    public void startScreenLeadsToWizardWhoseFirstStepRegisters() throws Exception {
        BackendServer server = signedOut();
        Onboarding2Activity start = Robolectric.buildActivity(Onboarding2Activity.class).setup().get();
        click(start, R.id.register);
        click(start, R.id.layout_newbie);
        click(start, R.id.register);
        RegistrationFlowActivity wizard = follow(start, RegistrationFlowActivity.class);

        EditText email = wizard.findViewById(R.id.frag_reg_ed_email);
        EditText password = wizard.findViewById(R.id.frag_reg_ed_pass);
        EditText repeat = wizard.findViewById(R.id.frag_reg_ed_pass_repeat);
        String address = "new" + System.nanoTime() + "@example.org";
        email.setText(address);
        password.setText("secret1");
        repeat.setText("secret2");
        wizard.findViewById(R.id.btn_reg_continue).performClick();
        assertEquals(wizard.getString(R.string.registration_toast_passwords_not_equal), ShadowToast.getTextOfLatestToast());
        assertNull(server.store.masterByLogin(address));

        repeat.setText("secret1");
        wizard.findViewById(R.id.btn_reg_continue).performClick();
        SignedInMaster.waitFor("master registered", () -> server.store.masterByLogin(address) != null);
        SignedInMaster.waitFor("signed in", () -> GlobalData.getInstance().getCurrentMaster() != null);
        assertEquals(address, GlobalData.getInstance().getCurrentMaster().email);
        // step 1: the profile form (name, city, phone)
        SignedInMaster.waitFor("profile step", () -> wizard.findViewById(R.id.frag_reg_ed_email) == null);
    }

    static BackendServer signedOut() {
        BackendServer server = BackendServer.start();
        BackendServer.pointApp(RuntimeEnvironment.getApplication());
        logOut();
        return server;
    }

    /** No master signed in, as after the app's logout. */
    static void logOut() {
        SalonRepository.getInstance().clearSessionData();
        GlobalData.getInstance().setCurrentMaster(null);
    }

    static void click(Activity activity, int id) throws InterruptedException {
        Thread.sleep(600); // setClickListenerById drops quick repeated taps
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
