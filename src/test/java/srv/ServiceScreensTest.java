/*
 * Seeds a brow-artist master with one existing service and a client. It then goes client card, new
 * session, service list, catalogue, picks a template from a group, sets cost and duration, and
 * checks the record the server ends up with. The existing service matters: with it, the session
 * editor opens the service list rather than the first-service flow. Both helpers poll: row lays
 * out the RecyclerView until a titled row appears, and named scans the server's services by name.
 */
package srv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dialog2.TimePickerDialogFragment;
import cli.CliScreens;
import ru.dalvetix.R;
import ru.dalvetix.screens.ServiceActivity;
import ru.dalvetix.screens.SessionActivity;
import ru.eldenex.screens.contacts.card.CustomerCardDBActivity;
import ru.eldenex.screens.development.ContactFragmentActivity;
import testing.ApptFixtures;
import testing.Screens;
import testing.SignedInMaster;

/** In the session editor a service is made from a catalogue template on the legacy service screens. */
@RunWith(RobolectricTestRunner.class)
public class ServiceScreensTest {

    @Test
    public void serviceFromTemplateIsSynced() {
        SignedInMaster master = SignedInMaster.create();
        // a brow artist with a service on the server (made on another device): the session
        // editor's services section opens the service list, not the first-service flow
        SrvFixtures.withKind(master, 3, "Бровист", 3);
        JsonObject tint = new JsonObject();
        tint.addProperty("name", "Окрашивание бровей");
        tint.addProperty("price", 500);
        tint.addProperty("duration", 0.5f);
        tint.addProperty("group_id", 3);
        JsonArray owned = new JsonArray();
        // The service is inserted as a record and also listed in the master's own services array.
        owned.add(master.insert("/master/services", tint));
        master.server.store.master(master.masterId).add("services", owned);

        ApptFixtures.client(master, "Ольга Смирнова", "+79001234567");

        // a client's card → "new session" → "add service" → the list's "add service" → the catalogue
        ContactFragmentActivity clients = CliScreens.clientList(master);
        CustomerCardDBActivity card = CliScreens.openCard(clients, "Ольга Смирнова");
        card.findViewById(R.id.create).performClick();
        SessionActivity session = Screens.next(card, SessionActivity.class);
        session.findViewById(R.id.new_session_add_service).performClick();
        ServiceActivity services = Screens.next(session, ServiceActivity.class);
        ListView own = services.findViewById(R.id.service_list_list_view);
        // populateItems makes the ListView create its rows, so the "add service" row can be found
        // and clicked.
        shadowOf(own).populateItems();
        SrvFixtures.row(own, services.getString(R.string.new_session_add_service)).performClick();
        // The catalogue is a second ServiceActivity, started from the first.
        FragmentActivity screen = Screens.next(services, ServiceActivity.class);
        RecyclerView list = screen.findViewById(R.id.choose_service_form_base_list);

        // The group row is tapped first, then the template row, which row waits for until it
        // appears; the template's name then fills the create form.
        row(list, "Брови и ресницы").findViewById(R.id.select_click).performClick();
        row(list, "Коррекция бровей").findViewById(R.id.select_click).performClick();
        shadowOf(screen.getMainLooper()).idle();

        TextView name = screen.findViewById(R.id.create_service_name);
        assertEquals("Коррекция бровей", name.getText().toString());
        ((TextView) screen.findViewById(R.id.create_service_cost)).setText("800");
        screen.findViewById(R.id.create_service_time).performClick();
        shadowOf(screen.getMainLooper()).idle();
        // The time picker is found by its fragment tag "1" and shows its content as an
        // AlertDialog.
        TimePickerDialogFragment time = (TimePickerDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("1");
        android.app.AlertDialog dialog = (android.app.AlertDialog) time.getDialog();
        ((android.widget.NumberPicker) dialog.findViewById(R.id.custom_time_picker_minutes)).setValue(3);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(screen.getMainLooper()).idle();
        screen.findViewById(R.id.create_service_add).performClick();

        // The record is looked up by name because the seeded service sits in the same list.
        SignedInMaster.waitFor("service synced", () -> named(master, "Коррекция бровей") != null);
        JsonObject saved = named(master, "Коррекция бровей");
        assertEquals("Коррекция бровей", saved.get("name").getAsString());
        assertEquals(3, saved.get("group_id").getAsInt());
        assertEquals(0.75f, saved.get("duration").getAsFloat(), 0.001);
        assertEquals(800, saved.get("price").getAsBigDecimal().intValue());
    }

    /** The laid-out row of the group list showing the title (groups load from the server). */
    static View row(RecyclerView list, String title) {
        // A one-element array carries the row out of the lambda, which can only capture
        // effectively final locals.
        View[] found = new View[1];
        SignedInMaster.waitFor("row " + title, () -> {
            // Each poll measures and lays the list out at 1080 by 20000 px so the adapter binds
            // its rows as children; the tall height leaves room for every row.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                // Each row is expected to have a text view; a row without one fails with a
                // NullPointerException.
                if (title.equals(((TextView) child.findViewById(R.id.text)).getText().toString())) {
                    found[0] = child;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Returns the first server service whose name matches, or null, which is what waitFor polls
     * on.
     */
    static JsonObject named(SignedInMaster master, String name) {
        for (JsonObject service : master.server.records(master.masterId, "/master/services")) {
            if (name.equals(service.get("name").getAsString())) {
                return service;
            }
        }
        return null;
    }
}
