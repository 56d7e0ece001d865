package appt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.EventRejectReasonActivity;
import testing.ApptFixtures;
import testing.SignedInMaster;

/** Job 18: a session is cancelled, rejected with a reason, or moved to another time. */
@RunWith(RobolectricTestRunner.class)
public class ChangeSessionTest {

    @Test
    public void cancelFromCardAfterConfirmation() {
        SignedInMaster master = SignedInMaster.create();
        Service haircut = ApptFixtures.service("Стрижка", 1500, 1.5f);
        Contact client = ApptFixtures.client(master, "Ольга", "+79001234567");
        int eventId = ViewSessionTest.storedSession(master, client, haircut, CreateSessionTest.day(3), 12.0f, "accepted");

        Activity card = shownCard(master, eventId);
        clickText(card, card.getString(R.string.view_session_cancel));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedInMaster.waitFor("cancelled", () -> "canceled".equals(state(master, eventId)));
        SignedInMaster.waitFor("card closed", card::isFinishing);
    }

    @Test
    public void onlineBookingIsRejectedOnlyWithReason() {
        SignedInMaster master = SignedInMaster.create();
        Service haircut = ApptFixtures.service("Стрижка", 1500, 1.5f);
        Contact client = ApptFixtures.client(master, "Ольга", "+79001234567");
        int eventId = onlineBooking(master, client, haircut);

        Activity card = shownCard(master, eventId);
        clickText(card, card.getString(R.string.view_session_reject));
        ShadowActivity cardScreen = shadowOf(card);
        Intent reasonIntent = cardScreen.getNextStartedActivityForResult().intent;
        assertEquals(EventRejectReasonActivity.class.getName(), reasonIntent.getComponent().getClassName());

        Activity reason = Robolectric.buildActivity(EventRejectReasonActivity.class, reasonIntent).setup().get();
        shadowOf(reason).clickMenuItem(R.id.action_save);
        assertEquals(reason.getString(R.string.reject_reason_empty), ShadowToast.getTextOfLatestToast());
        assertEquals("waiting", state(master, eventId));

        ((EditText) reason.findViewById(R.id.session_reject_comment)).setText("Мастер заболел");
        shadowOf(reason).clickMenuItem(R.id.action_save);
        SignedInMaster.waitFor("reason saved", reason::isFinishing);
        cardScreen.receiveResult(reasonIntent, shadowOf(reason).getResultCode(), shadowOf(reason).getResultIntent());
        SignedInMaster.waitFor("rejected", () -> "rejected".equals(state(master, eventId)));
        assertTrue(record(master, eventId).get("comment").getAsString().endsWith("Мастер заболел"));
    }

    @Test
    public void editingTheTimeMovesTheSession() {
        SignedInMaster master = SignedInMaster.create();
        Service haircut = ApptFixtures.service("Стрижка", 1500, 1.5f);
        Contact client = ApptFixtures.client(master, "Ольга", "+79001234567");
        int eventId = ViewSessionTest.storedSession(master, client, haircut, CreateSessionTest.day(3), 12.0f, "accepted");

        Activity card = shownCard(master, eventId);
        shadowOf(card).clickMenuItem(R.id.action_edit);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        CreateSessionTest.chooseDayAndTime(card, 4, 15.0f);
        shadowOf(card).clickMenuItem(R.id.action_save);
        SignedInMaster.waitFor("moved", () -> "moved".equals(state(master, eventId)));

        List<JsonObject> events = CreateSessionTest.events(master);
        assertEquals(2, events.size());
        JsonObject moved = events.get(1);
        assertEquals(eventId, moved.get("original_event_id").getAsInt());
        assertEquals(CreateSessionTest.day(4), moved.get("date").getAsString().substring(0, 10));
        assertEquals(15.0f, moved.get("start_slot").getAsFloat(), 0.001);
        assertEquals(client.id, moved.get("contact_id").getAsInt());
    }

    /** An online booking from a new client, waiting for the master's answer. */
    static int onlineBooking(SignedInMaster master, Contact client, Service service) {
        int id = ViewSessionTest.storedSession(master, client, service, CreateSessionTest.day(2), 10.0f, "waiting");
        JsonObject event = record(master, id);
        event.addProperty("thanks_to_moiprofi", true);
        event.remove("approved_by");
        com.google.gson.JsonArray approved = new com.google.gson.JsonArray();
        approved.add("consumer");
        event.add("approved_by", approved);
        return id;
    }

    static Activity shownCard(SignedInMaster master, int eventId) {
        Activity card = ViewSessionTest.open(master, eventId);
        SignedInMaster.waitFor("card shown", () -> {
            TextView name = card.findViewById(R.id.view_session_client_name);
            return name != null && name.getText().length() > 0;
        });
        return card;
    }

    static void clickText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no button " + text + " in " + ViewSessionTest.texts(activity.getWindow().getDecorView()), view);
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static JsonObject record(SignedInMaster master, int eventId) {
        return master.server.store.find(master.masterId, "/master/events", eventId);
    }

    static String state(SignedInMaster master, int eventId) {
        return record(master, eventId).get("state").getAsString();
    }
}
