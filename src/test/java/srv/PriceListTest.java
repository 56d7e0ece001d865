/*
 * Walks the profile's services tree down to a catalogue group, creates a service in the editor and
 * checks what the server records under the master's services. A save without a duration must leave
 * no record. Once the duration picker fragment has set one, the synced record's name, group,
 * duration and price are compared, and the group list must show the new service exactly once. A
 * second test checks that an empty group opens the editor only when tapped. The static helpers are
 * the shared navigation steps and lookups.
 */
package srv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.screens.MainActivity;
import ru.eldenex.screens.profile.screens.services.NPServiceEditActivity;
import ru.eldenex.screens.profile.screens.services.NPSpecTreeActivity;
import ru.eldenex.screens.profile.screens.services.NPSpecializationsActivity;
import service.edit.ServiceDurationFragment;
import testing.MainScreen;
import testing.Screens;
import testing.SignedInMaster;

/** A service of the price list is made from the profile's services and reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class PriceListTest {

    @Test
    public void newServiceOfGroupIsSynced() {
        SignedInMaster master = SignedInMaster.create();
        // manicureGroup goes main screen, profile, services, specialization, group, and each step
        // waits for the next screen to start.
        NPSpecTreeActivity manicure = manicureGroup(master);
        manicure.findViewById(R.id.create).performClick();
        NPServiceEditActivity editor = Screens.next(manicure, NPServiceEditActivity.class);

        ((TextView) editor.findViewById(R.id.service_name)).setText("Маникюр с покрытием");
        ((TextView) editor.findViewById(R.id.service_cost)).setText("1200");
        // no duration yet: refused
        editor.findViewById(R.id.save).performClick();
        // Absence cannot be waited for, so a fixed 300 ms pause gives any sync time to happen
        // before checking that nothing arrived.
        SrvFixtures.idle(300);
        assertTrue(services(master).isEmpty());

        // Tapping the duration field shows ServiceDurationFragment, and idling the looper lets
        // that fragment transaction run so durationFragment can find it.
        editor.findViewById(R.id.service_duration).performClick();
        shadowOf(editor.getMainLooper()).idle();
        View picker = durationFragment(editor).getView();
        ((NumberPicker) picker.findViewById(R.id.custom_time_picker_hours)).setValue(1);
        ((NumberPicker) picker.findViewById(R.id.custom_time_picker_minutes)).setValue(2);
        picker.findViewById(R.id.save).performClick();
        shadowOf(editor.getMainLooper()).idle();

        editor.findViewById(R.id.save).performClick();
        // Saving syncs asynchronously, so the test polls the server's records until one appears.
        SignedInMaster.waitFor("service synced", () -> !services(master).isEmpty());
        JsonObject saved = services(master).get(0);
        assertEquals("Маникюр с покрытием", saved.get("name").getAsString());
        assertEquals(11, saved.get("group_id").getAsInt());
        assertEquals(1.5f, saved.get("duration").getAsFloat(), 0.001);
        // The price is read as a BigDecimal and truncated, so both 1200 and 1200.00 pass.
        assertEquals(1200, saved.get("price").getAsBigDecimal().intValue());
        // the group's list shows the new service
        Screens.result(manicure, editor);
        SrvFixtures.row(manicure.findViewById(R.id.specs), "Маникюр с покрытием");
        // once, not again as the local row it was before the server gave its id
        SrvFixtures.idle(300);
        shadowOf(manicure.getMainLooper()).idle();
        assertEquals(1, Collections.frequency(MainScreen.texts(manicure.findViewById(R.id.specs)), "Маникюр с покрытием"));
    }

    /** A group without services, templates or subgroups opens the editor for it when tapped, not when shown. */
    @Test
    public void emptyGroupOpensEditorOnTap() {
        SignedInMaster master = SignedInMaster.create();
        NPSpecTreeActivity nails = nailsTree(master);
        View design = SrvFixtures.row(nails.findViewById(R.id.specs), "Дизайн ногтей");
        List<String> started = new ArrayList<>();
        Intent next;
        // Every activity started while the tree was being shown is drained and recorded, so the
        // check covers all of them, not only the latest.
        while ((next = shadowOf(nails).getNextStartedActivity()) != null) {
            started.add(String.valueOf(next.getComponent()));
        }
        assertFalse(started.toString(), started.toString().contains(NPServiceEditActivity.class.getName()));

        design.performClick();
        NPServiceEditActivity editor = Screens.next(nails, NPServiceEditActivity.class);
        // The editor is opened for the tapped group, which is 13 for "Дизайн ногтей".
        assertEquals(13, editor.getService().group_id);
    }

    /**
     * The dashboard's profile button → the profile's "services" row → the specialization "Мастер
     * маникюра" → its group "Маникюр" (catalogue group 11).
     */
    static NPSpecTreeActivity manicureGroup(SignedInMaster master) {
        NPSpecTreeActivity nails = nailsTree(master);
        SrvFixtures.row(nails.findViewById(R.id.specs), "Маникюр").performClick();
        return Screens.next(nails, NPSpecTreeActivity.class);
    }

    /** The specialization "Мастер маникюра" (catalogue group 1) from the profile's "services" row. */
    static NPSpecTreeActivity nailsTree(SignedInMaster master) {
        // Opens the main screen and taps the profile on the dashboard. The services row exists
        // only after the profile is shown, which is why the test waits before tapping it.
        MainActivity main = Screens.main(master, null);
        MainScreen.drawer(main, R.string.dashboard_title);
        main.findViewById(R.id.db_profile).performClick();
        SignedInMaster.waitFor("profile shown", () -> main.findViewById(R.id.db_services) != null);
        main.findViewById(R.id.db_services).performClick();
        NPSpecializationsActivity specs = Screens.next(main, NPSpecializationsActivity.class);
        SrvFixtures.row(specs.findViewById(R.id.specs), "Мастер маникюра").performClick();
        return Screens.next(specs, NPSpecTreeActivity.class);
    }

    /**
     * Searches the activity's current fragments for the duration picker and fails the test with an
     * AssertionError when it is absent.
     */
    static Fragment durationFragment(FragmentActivity editor) {
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (f instanceof ServiceDurationFragment) {
                return f;
            }
        }
        throw new AssertionError("duration picker not shown");
    }

    /**
     * Returns the records the server holds for this master under the services path. Callers read
     * index 0 because each test makes only one service.
     */
    static List<JsonObject> services(SignedInMaster master) {
        return master.server.records(master.masterId, "/master/services");
    }
}
