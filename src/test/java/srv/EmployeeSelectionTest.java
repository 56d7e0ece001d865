/*
 * Drives a paid owner with one linked employee from the salon screen into the calendar's employee
 * filter, picks that employee and saves. It then checks two things: the result intent handed back
 * to the main screen, and the selection that MasterSelectionHelper loads afterwards. Both must
 * hold the owner and the employee.
 */
package srv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cli.CliScreens;
import employee.selection.MasterSelectionHelper;
import ru.dalvetix.R;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.salons.EmployeeSelectionActivity;
import testing.MainScreen;
import testing.Screens;
import testing.SignedInMaster;

/**
 * The salon owner picks, in the calendar's employee filter, the employees whose calendars
 * are shown (the filter is offered once the salon's employees are on the device: the salon screen
 * loads them).
 */
@RunWith(RobolectricTestRunner.class)
public class EmployeeSelectionTest {

    @Test
    public void pickedEmployeesAreSavedAndReturned() {
        SignedInMaster owner = SignedInMaster.create();
        // Paid status is needed because SalonTest.salon asserts that the drawer shows
        // SalonProfileFragment, which an unpaid owner does not get.
        owner.server.setPaid(owner.masterId, true);
        int employee = SrvFixtures.employee(owner, "Вера");

        MainActivity main = SalonTest.salon(owner);
        ViewGroup rows = main.findViewById(R.id.employees_container);
        // The filter only has employees to offer once the salon screen has loaded them, so the
        // test waits for the single row before opening the calendar.
        SignedInMaster.waitFor("employee listed", () -> rows.getChildCount() == 1);
        MainScreen.drawer(main, R.string.title_calendar);
        Screens.menu(main, R.id.action_choose_employer);

        EmployeeSelectionActivity screen = Screens.next(main, EmployeeSelectionActivity.class);
        ListView list = screen.findViewById(R.id.list_view);
        shadowOf(list).populateItems();
        // Two rows: the owner at position 0, then the one employee.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(owner.masterId, ((Master) list.getAdapter().getItem(0)).id);

        // Only the employee's row is tapped, yet the result below carries both ids, so the owner
        // counts as picked without a tap.
        list.getChildAt(1).performClick();
        Screens.menu(screen, R.id.action_save);

        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        // The ids come back joined by a comma with the owner first, e.g. "5,6" for owner 5 and
        // employee 6.
        assertEquals(owner.masterId + "," + employee, result.getStringExtra(EmployeeSelectionActivity.EMPLOYEE_SELECTED_KEY));
        Screens.result(main, screen);
        List<Integer> saved = new ArrayList<>();
        for (Master m : MasterSelectionHelper.loadSavedMasters(screen, true)) {
            saved.add(m.id);
        }
        // The loaded masters are sorted so the comparison does not depend on the order the helper
        // returns them in.
        saved.sort(null);
        assertEquals(List.of(owner.masterId, employee), saved);
    }
}
