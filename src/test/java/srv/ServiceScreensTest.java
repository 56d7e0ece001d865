package srv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.dialog2.TimePickerDialogFragment;
import ru.dalvetix.R;
import ru.dalvetix.screens.ServiceActivity;
import testing.SignedInMaster;

/** Job 39: a service is made from a catalogue template on the legacy service screens. */
@RunWith(RobolectricTestRunner.class)
public class ServiceScreensTest {

    @Test
    public void serviceFromTemplateIsSynced() {
        SignedInMaster master = SignedInMaster.create();
        // a master with kinds gets the catalogue chooser first
        SrvFixtures.withKind(master, 3, "Бровист", 3);
        // the intent the profile's service list builds (ProfileServicesActivity)
        FragmentActivity screen = Robolectric.buildActivity(ServiceActivity.class,
                new Intent(master.app, ServiceActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.choose_service_form_base_list);

        row(list, "Брови и ресницы").findViewById(R.id.select_click).performClick();
        row(list, "Коррекция бровей").findViewById(R.id.select_click).performClick();
        shadowOf(screen.getMainLooper()).idle();

        TextView name = screen.findViewById(R.id.create_service_name);
        assertEquals("Коррекция бровей", name.getText().toString());
        ((TextView) screen.findViewById(R.id.create_service_cost)).setText("800");
        screen.findViewById(R.id.create_service_time).performClick();
        shadowOf(screen.getMainLooper()).idle();
        TimePickerDialogFragment time = (TimePickerDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("1");
        android.app.AlertDialog dialog = (android.app.AlertDialog) time.getDialog();
        ((android.widget.NumberPicker) dialog.findViewById(R.id.custom_time_picker_minutes)).setValue(3);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(screen.getMainLooper()).idle();
        screen.findViewById(R.id.create_service_add).performClick();

        SignedInMaster.waitFor("service synced", () -> !services(master).isEmpty());
        JsonObject saved = services(master).get(0);
        assertEquals("Коррекция бровей", saved.get("name").getAsString());
        assertEquals(3, saved.get("group_id").getAsInt());
        assertEquals(0.75f, saved.get("duration").getAsFloat(), 0.001);
        assertEquals(800, saved.get("price").getAsBigDecimal().intValue());
    }

    /** The laid-out row of the group list showing the title (groups load from the server). */
    static View row(RecyclerView list, String title) {
        View[] found = new View[1];
        SignedInMaster.waitFor("row " + title, () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                if (title.equals(((TextView) child.findViewById(R.id.text)).getText().toString())) {
                    found[0] = child;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static List<JsonObject> services(SignedInMaster master) {
        return master.server.records(master.masterId, "/master/services");
    }
}
