package appt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.SessionActivity;
import testing.ApptFixtures;
import testing.SignedInMaster;

/** Job 16: a session is booked from a client's card (SessionActivity "new_from_contact"). */
@RunWith(RobolectricTestRunner.class)
public class CreateSessionTest {

    @Test
    public void bookingFromClientCardIsSaved() {
        SignedInMaster master = SignedInMaster.create();
        Service haircut = ApptFixtures.service("Стрижка", 1500, 1.5f);
        Contact client = ApptFixtures.client(master, "Ольга", "+79001234567");

        Activity editor = openEditor(master, client);
        chooseService(editor, haircut);
        chooseDayAndTime(editor, 2, 11.0f);
        shadowOf(editor).clickMenuItem(R.id.action_save);
        SignedInMaster.waitFor("session posted", () -> !events(master).isEmpty());

        List<JsonObject> events = events(master);
        assertEquals(1, events.size());
        JsonObject saved = events.get(0);
        assertEquals(client.id, saved.get("contact_id").getAsInt());
        assertEquals(day(2), saved.get("date").getAsString().substring(0, 10));
        assertEquals(11.0f, saved.get("start_slot").getAsFloat(), 0.001);
        assertEquals(1.5f, saved.get("duration").getAsFloat(), 0.001);
        assertEquals(haircut.id, saved.getAsJsonArray("event_services").get(0).getAsJsonObject().get("service_id").getAsInt());
    }

    @Test
    public void missingServiceAndTakenTimeAreNotSaved() {
        SignedInMaster master = SignedInMaster.create();
        Service haircut = ApptFixtures.service("Стрижка", 1500, 1.5f);
        Contact client = ApptFixtures.client(master, "Ольга", "+79001234567");
        JsonObject booked = new JsonObject();
        booked.addProperty("contact_id", client.id);
        booked.addProperty("date", day(2));
        booked.addProperty("start_slot", 10.5f);
        booked.addProperty("duration", 1.0f);
        booked.addProperty("state", "accepted");
        master.insert("/master/events", booked);

        Activity editor = openEditor(master, client);
        // no service yet: the time can't be picked
        editor.findViewById(R.id.new_session_date_picker).performClick();
        assertEquals(null, shadowOf(editor).getNextStartedActivityForResult());
        assertEquals(editor.getString(R.string.new_session_alert_no_service_text), message(ShadowAlertDialog.getLatestAlertDialog()));

        chooseService(editor, haircut);
        chooseDayAndTime(editor, 2, 11.0f);
        shadowOf(editor).clickMenuItem(R.id.action_save);
        SignedInMaster.waitFor("conflict shown", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message(ShadowAlertDialog.getLatestAlertDialog()).contains("уже занято"));
        assertEquals(1, events(master).size());
    }

    static Activity openEditor(SignedInMaster master, Contact client) {
        Intent intent = new Intent(master.app, SessionActivity.class)
                .putExtra("new_from_contact", true)
                .putExtra("contact_id", client.id);
        return Robolectric.buildActivity(SessionActivity.class, intent).setup().get();
    }

    /** The service list screen answers with the chosen service. */
    static void chooseService(Activity editor, Service service) {
        ShadowActivity screen = shadowOf(editor);
        editor.findViewById(R.id.new_session_add_service).performClick();
        Intent chooser = screen.getNextStartedActivityForResult().intent;
        ArrayList<EventService> chosen = new ArrayList<>();
        chosen.add(new EventService(service));
        screen.receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("event_service_list", chosen));
    }

    /** The day screen leaves the picked day in GlobalData and answers with the start time. */
    static void chooseDayAndTime(Activity editor, int daysAhead, float time) {
        ShadowActivity screen = shadowOf(editor);
        editor.findViewById(R.id.new_session_date_picker).performClick();
        Intent dayPicker = screen.getNextStartedActivityForResult().intent;
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        GlobalData.getInstance().setCalendar(day);
        screen.receiveResult(dayPicker, Activity.RESULT_OK, new Intent().putExtra("time", time));
    }

    static String day(int daysAhead) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
    }

    static List<JsonObject> events(SignedInMaster master) {
        return master.server.records(master.masterId, "/master/events");
    }

    static String message(AlertDialog dialog) {
        assertNotNull("no dialog shown", dialog);
        TextView text = dialog.findViewById(android.R.id.message);
        assertTrue(text != null);
        return text.getText().toString();
    }
}
