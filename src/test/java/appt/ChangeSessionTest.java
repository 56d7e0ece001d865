/*
 * Robolectric tests that act on one seeded session's card and then poll the master's stored record
 * until its state changes. Each test seeds a service and a client, then an accepted session or an
 * online booking, and opens the card with ViewSessionTest.shownCard. From the card, cancelling
 * passes through a confirmation dialog. Rejecting passes through a reason screen that refuses an
 * empty reason. Editing the time saves a second event linked to the first.
 */
package appt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.screens.EventRejectReasonActivity;
import ru.dalvetix.screens.SessionActivity;
import testing.Screens;
import testing.SignedInMaster;

/** A session is cancelled, rejected with a reason, or moved to another time from its card. */
@RunWith(RobolectricTestRunner.class)
public class ChangeSessionTest {

    @Test
    public void cancelFromCardAfterConfirmation() {
        SignedInMaster master = SignedInMaster.create();
        int haircut = ApptScreens.service(master, "Стрижка", 1500, 1.5f);
        int client = ApptScreens.client(master, "Ольга", "+79001234567");
        // The session is put on day offset 3 at slot 12.0 (12:00), and shownCard at 125 is given
        // the same 3.
        int eventId = ApptScreens.session(master, client, haircut, 3, 12.0f, "accepted");

        SessionActivity card = ViewSessionTest.shownCard(master, 3, "Ольга");
        ApptScreens.tap(card, card.getString(R.string.view_session_cancel));
        // getLatestAlertDialog is null when no dialog was shown, so the assert fails there rather
        // than with a null pointer on the click.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The state is polled, not read once after the click; note the stored spelling "canceled".
        SignedInMaster.waitFor("cancelled", () -> "canceled".equals(ApptScreens.state(master, eventId)));
        // Besides the state change, the card must finish by itself once the cancel goes through.
        SignedInMaster.waitFor("card closed", card::isFinishing);
    }

    @Test
    public void onlineBookingIsRejectedOnlyWithReason() {
        SignedInMaster master = SignedInMaster.create();
        int haircut = ApptScreens.service(master, "Стрижка", 1500, 1.5f);
        int client = ApptScreens.client(master, "Ольга", "+79001234567");
        int eventId = ApptScreens.onlineBooking(master, client, haircut);

        SessionActivity card = ViewSessionTest.shownCard(master, 2, "Ольга");
        ApptScreens.tap(card, card.getString(R.string.view_session_reject));
        EventRejectReasonActivity reason = Screens.next(card, EventRejectReasonActivity.class);
        Screens.menu(reason, R.id.action_save);
        // Saving with an empty comment must only toast reject_reason_empty: the next assert shows
        // the booking is still "waiting", so nothing was sent.
        assertEquals(reason.getString(R.string.reject_reason_empty), ShadowToast.getTextOfLatestToast());
        assertEquals("waiting", ApptScreens.state(master, eventId));

        ((EditText) reason.findViewById(R.id.session_reject_comment)).setText("Мастер заболел");
        Screens.menu(reason, R.id.action_save);
        // The reason screen's result is handed back to the card, and the rejection only reaches
        // the server after that.
        Screens.result(card, reason);
        SignedInMaster.waitFor("rejected", () -> "rejected".equals(ApptScreens.state(master, eventId)));
        // endsWith rather than equals, so the check passes whatever the stored comment carries
        // before the typed reason.
        assertTrue(ApptScreens.record(master, eventId).get("comment").getAsString().endsWith("Мастер заболел"));
    }

    @Test
    public void editingTheTimeMovesTheSession() {
        SignedInMaster master = SignedInMaster.create();
        // Called in the tests that pick a day and time; the cancel and reject tests pick none and
        // skip it.
        ApptScreens.workingWeek(master);
        int haircut = ApptScreens.service(master, "Стрижка", 1500, 1.5f);
        int client = ApptScreens.client(master, "Ольга", "+79001234567");
        int eventId = ApptScreens.session(master, client, haircut, 3, 12.0f, "accepted");

        SessionActivity card = ViewSessionTest.shownCard(master, 3, "Ольга");
        Screens.menu(card, R.id.action_edit);
        // false here; CreateSessionTest passes true only for a time that is taken.
        ApptScreens.chooseDayAndTime(card, 4, "15:00", false);
        Screens.menu(card, R.id.action_save);
        SignedInMaster.waitFor("moved", () -> "moved".equals(ApptScreens.state(master, eventId)));

        // A move leaves the original as "moved" and adds a new event, so two are expected and the
        // new one sits at index 1.
        List<JsonObject> events = ApptScreens.events(master);
        assertEquals(2, events.size());
        JsonObject moved = events.get(1);
        assertEquals(eventId, moved.get("original_event_id").getAsInt());
        // Only the first ten characters of the stored date are compared with ApptScreens.day(4),
        // leaving any time part out.
        assertEquals(ApptScreens.day(4), moved.get("date").getAsString().substring(0, 10));
        // Slots are hours as floats, so "15:00" is expected as 15.0, within 0.001.
        assertEquals(15.0f, moved.get("start_slot").getAsFloat(), 0.001);
        assertEquals(client, moved.get("contact_id").getAsInt());
    }
}
