/*
 * Covers the drawer's Salon entry for an owner opened with "can_be_employer". A paid owner sees
 * the salon fragment listing a linked employee, while an unpaid one gets a dialog instead of it. A
 * new employee saved from the profile editor reaches the server as a link to a separate master
 * record holding the entered names. The salon and name helpers are shared with other tests in the
 * package.
 */
package srv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.employee.SalonProfileFragment;
import cli.CliScreens;
import ru.dalvetix.R;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.salons.EmployeeProfileActivity;
import testing.MainScreen;
import testing.Screens;
import testing.SignedInMaster;

/**
 * The drawer's "Salon" (paid) lists the employees; an employee is added from it.
 * (The legacy SalonActivity is started only by ProfileSettingsFragment, which nothing shows.)
 */
@RunWith(RobolectricTestRunner.class)
public class SalonTest {

    @Test
    public void salonListsEmployees() {
        SignedInMaster owner = SignedInMaster.create();
        owner.server.setPaid(owner.masterId, true);
        SrvFixtures.employee(owner, "Вера");
        ViewGroup rows = salon(owner).findViewById(R.id.employees_container);
        // The employee is added on the server, so the list fills asynchronously; the wait checks
        // both the single row and its name.
        SignedInMaster.waitFor("employee listed", () -> rows.getChildCount() == 1 && name(rows.getChildAt(0)).equals("Вера"));
    }

    @Test
    public void unpaidOwnerMeetsPaidVersionOffer() {
        SignedInMaster owner = SignedInMaster.create();
        MainActivity main = MainScreen.main(owner, "can_be_employer");
        Fragment shown = MainScreen.drawer(main, R.string.title_salon);
        // The unpaid owner must not reach SalonProfileFragment, and the latest alert dialog is
        // taken as the paid-version offer.
        assertFalse(String.valueOf(shown), shown instanceof SalonProfileFragment);
        assertNotNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void newEmployeeIsSavedWithName() {
        SignedInMaster owner = SignedInMaster.create();
        owner.server.setPaid(owner.masterId, true);
        MainActivity main = salon(owner);
        main.findViewById(R.id.add_employee_button).performClick();
        EmployeeProfileActivity editor = Screens.next(main, EmployeeProfileActivity.class);

        // no name: refused
        Screens.menu(editor, R.id.action_save);
        // Saving with an empty name shows the empty-name toast, and after the 300 ms pause no
        // employee link has reached the server.
        assertEquals(editor.getString(R.string.warning_message_add_client_empty_name), ShadowToast.getTextOfLatestToast());
        SrvFixtures.idle(300);
        assertTrue(owner.server.records(owner.masterId, "/salon/employees").isEmpty());

        ((TextView) editor.findViewById(R.id.profile_name)).setText("Ирина");
        ((TextView) editor.findViewById(R.id.profile_last_name)).setText("Петрова");
        Screens.menu(editor, R.id.action_save);
        // After a valid save the editor closes asynchronously, so the test waits for it to finish
        // before reading the result intent.
        SignedInMaster.waitFor("editor closed", editor::isFinishing);
        assertNotNull(shadowOf(editor).getResultIntent());

        List<JsonObject> links = owner.server.records(owner.masterId, "/salon/employees");
        assertEquals(1, links.size());
        // The link holds only employee_id; the names live on the master record it points to.
        JsonObject saved = owner.server.master(links.get(0).get("employee_id").getAsInt());
        assertEquals("Ирина", saved.get("first_name").getAsString());
        assertEquals("Петрова", saved.get("last_name").getAsString());
    }

    /** A paid owner's main screen on the drawer's "Salon". */
    static MainActivity salon(SignedInMaster owner) {
        // Fails at once, with the shown fragment in the message, if the drawer opens anything
        // other than SalonProfileFragment, as it does for an unpaid owner.
        MainActivity main = MainScreen.main(owner, "can_be_employer");
        Fragment shown = MainScreen.drawer(main, R.string.title_salon);
        assertTrue(String.valueOf(shown), shown instanceof SalonProfileFragment);
        return main;
    }

    /**
     * Reads the contact_name text of one employee row; a row without that view fails with a
     * NullPointerException.
     */
    static String name(View row) {
        return ((TextView) row.findViewById(R.id.contact_name)).getText().toString();
    }
}
