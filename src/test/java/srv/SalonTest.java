package srv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.screens.SalonActivity;
import ru.dalvetix.screens.salons.EmployeeProfileActivity;
import testing.SignedInMaster;

/** Jobs 79 and 80: the salon screen lists the employees; an employee is added from it. */
@RunWith(RobolectricTestRunner.class)
public class SalonTest {

    @Test
    public void salonListsEmployeesAndAddingIsPaid() {
        SignedInMaster owner = SignedInMaster.create();
        SrvFixtures.employee(owner, "Вера");
        // the paid functions, as MainActivity loads them at start
        SignedInMaster.Result<Object> paid = new SignedInMaster.Result<>();
        app.api.callbacks.SalonRepository.getInstance().loadPaidStatus((retrofit.Callback) paid);
        SignedInMaster.waitFor("paid functions", () -> paid.done);

        Activity salon = Robolectric.buildActivity(SalonActivity.class, new Intent(owner.app, SalonActivity.class)).setup().get();
        ViewGroup rows = salon.findViewById(R.id.employees_container);
        SignedInMaster.waitFor("employee listed", () -> rows.getChildCount() == 1 && name(rows.getChildAt(0)).equals("Вера"));

        // not paid: the add button leads nowhere
        salon.findViewById(R.id.add_employee_button).performClick();
        SrvFixtures.idle(300);
        assertNull(shadowOf(salon).getNextStartedActivity());

        owner.server.setPaid(owner.masterId, true);
        salon.findViewById(R.id.add_employee_button).performClick();
        Intent[] started = new Intent[1];
        SignedInMaster.waitFor("employee editor opened", () -> (started[0] = shadowOf(salon).getNextStartedActivity()) != null);
        assertEquals(EmployeeProfileActivity.class.getName(), started[0].getComponent().getClassName());
    }

    @Test
    public void newEmployeeIsSavedWithName() {
        SignedInMaster owner = SignedInMaster.create();
        owner.server.setPaid(owner.masterId, true);
        Intent intent = new Intent(owner.app, EmployeeProfileActivity.class);
        Activity editor = Robolectric.buildActivity(EmployeeProfileActivity.class, intent).setup().get();

        // no name: refused
        shadowOf(editor).clickMenuItem(R.id.action_save);
        assertEquals(editor.getString(R.string.warning_message_add_client_empty_name), ShadowToast.getTextOfLatestToast());
        SrvFixtures.idle(300);
        assertTrue(owner.server.records(owner.masterId, "/salon/employees").isEmpty());

        ((TextView) editor.findViewById(R.id.profile_name)).setText("Ирина");
        ((TextView) editor.findViewById(R.id.profile_last_name)).setText("Петрова");
        shadowOf(editor).clickMenuItem(R.id.action_save);
        SignedInMaster.waitFor("editor closed", editor::isFinishing);

        List<JsonObject> links = owner.server.records(owner.masterId, "/salon/employees");
        assertEquals(1, links.size());
        JsonObject saved = owner.server.master(links.get(0).get("employee_id").getAsInt());
        assertEquals("Ирина", saved.get("first_name").getAsString());
        assertEquals("Петрова", saved.get("last_name").getAsString());
        assertNotNull(shadowOf(editor).getResultIntent());
    }

    static String name(View row) {
        return ((TextView) row.findViewById(R.id.contact_name)).getText().toString();
    }
}
