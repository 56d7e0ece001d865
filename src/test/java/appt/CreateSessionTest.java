/*
 * Robolectric tests of booking a session from the calendar's new-session editor. In the first test
 * the client, the service and a free day and time are chosen, and the save is checked field by
 * field against the single stored event. In the second test an accepted event already covers 11:00
 * on day 2. With no service picked, the date picker only shows an alert. After the service is
 * picked, saving the taken 11:00 brings up a conflict dialog and stores nothing new. The message
 * helper pulls the text out of any alert dialog.
 */
package appt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.screens.SessionActivity;
import ru.dalvetix.screens.ThreeDaysActivity;
import testing.Screens;
import testing.SignedInMaster;

/**
 * The calendar's add button opens the new-session editor; the client, the service and the
 * day and time are picked on the screens it opens, and the save books the session.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateSessionTest {

    @Test
    public void sessionBookedFromCalendarIsSaved() {
        SignedInMaster master = SignedInMaster.create();
        ApptScreens.workingWeek(master);
        int haircut = ApptScreens.service(master, "Стрижка", 1500, 1.5f);
        int client = ApptScreens.client(master, "Ольга", "+79001234567");

        SessionActivity editor = ApptScreens.newSession(ApptScreens.calendar(master));
        ApptScreens.chooseClient(editor, "Ольга");
        ApptScreens.chooseService(editor, "Стрижка");
        ApptScreens.chooseDayAndTime(editor, 2, "11:00", false);
        Screens.menu(editor, R.id.action_save);
        // The save is awaited by polling the stored events, not assumed done once the menu action
        // returns.
        SignedInMaster.waitFor("session posted", () -> !ApptScreens.events(master).isEmpty());

        List<JsonObject> events = ApptScreens.events(master);
        assertEquals(1, events.size());
        JsonObject saved = events.get(0);
        assertEquals(client, saved.get("contact_id").getAsInt());
        // The first ten characters of the date are compared, so any time part stored after the day
        // is left out.
        assertEquals(ApptScreens.day(2), saved.get("date").getAsString().substring(0, 10));
        assertEquals(11.0f, saved.get("start_slot").getAsFloat(), 0.001);
        // The expected 1.5 is the same 1.5f given to ApptScreens.service at 302.
        assertEquals(1.5f, saved.get("duration").getAsFloat(), 0.001);
        // The service is checked through the first entry of event_services, matched by id to the
        // haircut created above.
        assertEquals(haircut, saved.getAsJsonArray("event_services").get(0).getAsJsonObject().get("service_id").getAsInt());
    }

    @Test
    public void missingServiceAndTakenTimeAreNotSaved() {
        SignedInMaster master = SignedInMaster.create();
        ApptScreens.workingWeek(master);
        ApptScreens.service(master, "Стрижка", 1500, 1.5f);
        int client = ApptScreens.client(master, "Ольга", "+79001234567");
        // The seeded booking runs from slot 10.5 for 1.0, ending at 11.5, so 10:30 to 11:30 covers
        // the 11:00 picked later.
        JsonObject booked = new JsonObject();
        booked.addProperty("contact_id", client);
        booked.addProperty("date", ApptScreens.day(2));
        booked.addProperty("start_slot", 10.5f);
        booked.addProperty("duration", 1.0f);
        booked.addProperty("end_slot", 11.5f);
        booked.addProperty("state", "accepted");
        master.insert("/master/events", booked);

        SessionActivity editor = ApptScreens.newSession(ApptScreens.calendar(master));
        ApptScreens.chooseClient(editor, "Ольга");
        // no service yet: the time can't be picked
        editor.findViewById(R.id.new_session_date_picker).performClick();
        // No ThreeDaysActivity may have been started; List.of() is the empty list it is compared
        // with.
        assertEquals(List.of(), ApptScreens.started(master, ThreeDaysActivity.class));
        assertEquals(editor.getString(R.string.new_session_alert_no_service_text), message(ShadowAlertDialog.getLatestAlertDialog()));

        ApptScreens.chooseService(editor, "Стрижка");
        // 11:00 is taken: only the list of all times offers it
        ApptScreens.chooseDayAndTime(editor, 2, "11:00", true);
        Screens.menu(editor, R.id.action_save);
        // The null check comes first because message() asserts the dialog exists, and that would
        // fail at once instead of letting waitFor retry.
        SignedInMaster.waitFor("conflict shown", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message(ShadowAlertDialog.getLatestAlertDialog()).contains("уже занято"));
        // Still only the seeded booking, so the conflicting save added nothing.
        assertEquals(1, ApptScreens.events(master).size());
    }

    /**
     * The helper fails the test through its asserts if there is no dialog or no message view;
     * otherwise it returns the message text.
     */
    static String message(AlertDialog dialog) {
        assertNotNull("no dialog shown", dialog);
        TextView text = dialog.findViewById(android.R.id.message);
        assertTrue(text != null);
        return text.getText().toString();
    }
}
