package srv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.callbacks.WelcomeActivity;
import ru.dalvetix.R;
import ru.dalvetix.screens.salons.EmployeeProfileActivity;
import testing.SignedInMaster;

/** Job 9: the salon step of an employer's registration lists the employees and leads on. */
@RunWith(RobolectricTestRunner.class)
public class SalonRegistrationTest {

    @Test
    public void salonStepRecordsStatusAndListsEmployees() {
        SignedInMaster owner = SignedInMaster.create();
        SrvFixtures.employee(owner, "Вера");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(owner.app, WelcomeActivity.class)).setup().get();

        // the step the registration shows an employer after the services step (screen 12)
        welcome.showSalonStepScreen();
        shadowOf(welcome.getMainLooper()).idle();
        SignedInMaster.waitFor("status sent", () -> owner.server.master(owner.masterId).has("registration_status")
                && "step_salon".equals(owner.server.master(owner.masterId).get("registration_status").getAsString()));
        ViewGroup rows = welcome.findViewById(R.id.employees_container);
        SignedInMaster.waitFor("employee listed", () -> rows.getChildCount() == 1
                && SalonTest.name(rows.getChildAt(0)).equals("Вера"));

        welcome.findViewById(R.id.add_employee_button).performClick();
        Intent started = shadowOf(welcome).getNextStartedActivity();
        while (started != null && !EmployeeProfileActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(welcome).getNextStartedActivity();
        }
        assertEquals(EmployeeProfileActivity.class.getName(), started.getComponent().getClassName());

        welcome.findViewById(R.id.btn_reg_continue).performClick();
        shadowOf(welcome.getMainLooper()).idle();
        assertEquals(13, welcome.screenState);
    }
}
