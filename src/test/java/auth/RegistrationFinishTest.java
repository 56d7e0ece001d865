package auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;
import ru.dalvetix.R;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.onboarding2.present.Onboarding2PresentActivity;
import ru.dalvetix.screens.registration.activity.LoginActivity;
import ru.dalvetix.screens.registration.activity.RegistrationFlowActivity;
import start.StartSupport;
import testing.Screens;
import testing.SignedInMaster;

/**
 * A master whose registration stopped at step 6 signs in from the launcher's start
 * screen and resumes there; "continue" saves the about text, finishes the registration on the
 * stand-in and hands over through WelcomeActivity.startMainActivity to the main screen (with the
 * quick tour) in a new task, with the master's page over it.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationFinishTest {

    @Test
    public void lastStepFinishesRegistrationAndOpensMainScreen() {
        BackendServer server = StartSupport.signedOut();
        int id = server.addMaster("unfinished" + System.nanoTime() + "@example.org", "secret1");
        RegistrationFlowActivity wizard = finishRegistration(server, id, "  Маникюр и педикюр  ");

        assertEquals("finished", server.store.master(id).get("registration_status").getAsString());
        assertEquals("Маникюр и педикюр", server.store.master(id).get("about").getAsString());
        Map<String, Intent> started = new HashMap<>();
        for (Intent next; (next = shadowOf(wizard).getNextStartedActivity()) != null; ) {
            started.put(next.getComponent().getClassName(), next);
        }
        Intent main = started.get(MainActivity.class.getName());
        assertTrue(main.getBooleanExtra("quick_tour", false));
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(started.keySet().toString(), started.containsKey(Onboarding2PresentActivity.class.getName()));
    }

    /**
     * The master, whose registration stopped at step 6 (as seeded on the stand-in), signs in from
     * the launcher's start screen, is led to the wizard there, enters the about text and presses
     * "continue"; returns the finished wizard.
     */
    static RegistrationFlowActivity finishRegistration(BackendServer server, int id, String about) {
        server.store.master(id).addProperty("first_name", "Анна");
        server.store.master(id).addProperty("registration_status", "6");
        LoginActivity login = StartSupport.loginScreen(StartSupport.startScreen());
        StartSupport.signIn(login, server.store.master(id).get("email").getAsString(), "secret1");

        RegistrationFlowActivity wizard = Screens.next(login, RegistrationFlowActivity.class);
        SignedInMaster.waitFor("step 6", () -> wizard.findViewById(R.id.about_text) != null);
        ((TextView) wizard.findViewById(R.id.about_text)).setText(about);
        wizard.findViewById(R.id.btn_reg_continue).performClick();
        SignedInMaster.waitFor("registration finished", wizard::isFinishing);
        return wizard;
    }
}
