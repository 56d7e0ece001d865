package srv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import employee.selection.MasterSelectionHelper;
import ru.dalvetix.R;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.salons.EmployeeSelectionActivity;
import testing.SignedInMaster;

/** Job 81: the owner picks the employees whose calendars and reports are shown. */
@RunWith(RobolectricTestRunner.class)
public class EmployeeSelectionTest {

    @Test
    public void pickedEmployeesAreSavedAndReturned() {
        SignedInMaster owner = SignedInMaster.create();
        int employee = SrvFixtures.employee(owner, "Вера");
        SrvFixtures.loadEmployees();

        // the intent MasterSelectionHelper.launchMultiSelection builds
        Intent intent = new Intent(owner.app, EmployeeSelectionActivity.class)
                .putExtra(EmployeeSelectionActivity.MULTIPLE_SELECTION_KEY, true);
        Activity screen = Robolectric.buildActivity(EmployeeSelectionActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.list_view);
        shadowOf(list).populateItems();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(owner.masterId, ((Master) list.getAdapter().getItem(0)).id);

        View employeeRow = list.getChildAt(1);
        employeeRow.performClick();
        shadowOf(screen).clickMenuItem(R.id.action_save);

        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(owner.masterId + "," + employee, result.getStringExtra(EmployeeSelectionActivity.EMPLOYEE_SELECTED_KEY));
        List<Integer> saved = new ArrayList<>();
        for (Master m : MasterSelectionHelper.loadSavedMasters(screen, true)) {
            saved.add(m.id);
        }
        saved.sort(null);
        assertEquals(List.of(owner.masterId, employee), saved);
    }
}
