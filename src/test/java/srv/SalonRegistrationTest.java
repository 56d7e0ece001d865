package srv;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.callbacks.WelcomeActivity;
import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.salons.EmployeeProfileActivity;
import testing.Screens;
import testing.SignedInMaster;

/** An employer's registration resumes at the salon step, which lists the employees and leads on. */
@RunWith(RobolectricTestRunner.class)
public class SalonRegistrationTest {

    @Test
    public void salonStepListsEmployeesAndLeadsOn() {
        SignedInMaster owner = SignedInMaster.create();
        SrvFixtures.employee(owner, "Вера");
        // the owner's registration stopped at the salon step (on another device)
        owner.server.store.master(owner.masterId).addProperty("registration_status", "step_salon");
        owner.server.store.master(owner.masterId).addProperty("is_employer", true);
        // the launcher's start loads the master with that status
        Screens.main(owner, null);
        SignedInMaster.waitFor("master loaded", () ->
                "step_salon".equals(GlobalData.getInstance().getCurrentMaster().registration_status));

        // Nothing in the app starts WelcomeActivity (the older start screen, with the registration
        // steps); the test starts it as a launcher would. Its start routes the master to the salon step.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(owner.app, WelcomeActivity.class)).setup().get();
        SignedInMaster.waitFor("salon step", () -> welcome.findViewById(R.id.employees_container) != null);
        assertEquals(welcome.getString(R.string.registration_title_step_salon), String.valueOf(welcome.getActionBar().getTitle()));
        ViewGroup rows = welcome.findViewById(R.id.employees_container);
        SignedInMaster.waitFor("employee listed", () -> rows.getChildCount() == 1
                && SalonTest.name(rows.getChildAt(0)).equals("Вера"));

        welcome.findViewById(R.id.add_employee_button).performClick();
        Screens.next(welcome, EmployeeProfileActivity.class);

        welcome.findViewById(R.id.btn_reg_continue).performClick();
        SignedInMaster.waitFor("next step", () -> welcome.screenState == 13);
        assertEquals(welcome.getString(R.string.registration_title_step_6), String.valueOf(welcome.getActionBar().getTitle()));
    }
}
