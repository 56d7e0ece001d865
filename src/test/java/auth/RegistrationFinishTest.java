package auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.onboarding2.present.Onboarding2PresentActivity;
import ru.dalvetix.screens.registration.activity.RegistrationFlowActivity;
import testing.SignedInMaster;

/**
 * Jobs 8 and 4: a master whose registration stopped at step 6 resumes there; "continue" saves the
 * about text, finishes the registration on the stand-in and hands over through
 * WelcomeActivity.startMainActivity to the main screen (with the quick tour) in a new task, with
 * the master's page over it.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationFinishTest {

    @Test
    public void lastStepFinishesRegistrationAndOpensMainScreen() {
        SignedInMaster master = SignedInMaster.create();
        master.server.store.master(master.masterId).addProperty("registration_status", "6");
        GlobalData.getInstance().getCurrentMaster().registration_status = "6";

        RegistrationFlowActivity wizard = Robolectric.buildActivity(RegistrationFlowActivity.class).setup().get();
        SignedInMaster.waitFor("step 6", () -> wizard.findViewById(R.id.about_text) != null);
        ((TextView) wizard.findViewById(R.id.about_text)).setText("  Маникюр и педикюр  ");
        wizard.findViewById(R.id.btn_reg_continue).performClick();

        SignedInMaster.waitFor("registration finished", () -> wizard.isFinishing());
        assertEquals("finished", master.server.store.master(master.masterId).get("registration_status").getAsString());
        assertEquals("Маникюр и педикюр", master.server.store.master(master.masterId).get("about").getAsString());
        Map<String, Intent> started = new HashMap<>();
        for (Intent next; (next = shadowOf(wizard).getNextStartedActivity()) != null; ) {
            started.put(next.getComponent().getClassName(), next);
        }
        Intent main = started.get(MainActivity.class.getName());
        assertTrue(main.getBooleanExtra("quick_tour", false));
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(started.keySet().toString(), started.containsKey(Onboarding2PresentActivity.class.getName()));
    }
}
