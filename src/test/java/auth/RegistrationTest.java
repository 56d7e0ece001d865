package auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.onboarding2.Onboarding2Activity;
import ru.dalvetix.screens.registration.activity.RegistrationFlowActivity;
import start.StartSupport;
import testing.Screens;
import testing.SignedInMaster;

/**
 * Job 8: from the launcher's signed-out start screen "Зарегистрироваться" → "newbie" → register opens the
 * registration wizard; its first step creates the master on the stand-in and moves on.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Test
    public void startScreenLeadsToWizardWhoseFirstStepRegisters() throws Exception {
        BackendServer server = StartSupport.signedOut();
        Onboarding2Activity start = StartSupport.startScreen();
        StartSupport.click(start, R.id.register);
        StartSupport.click(start, R.id.layout_newbie);
        StartSupport.click(start, R.id.register);
        RegistrationFlowActivity wizard = Screens.next(start, RegistrationFlowActivity.class);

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
}
