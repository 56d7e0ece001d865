package appt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.newclients.card.NewClientsSessionActivity;
import ru.dalvetix.screens.newclients.card.dialogs.ConfirmationDialog;
import ru.dalvetix.screens.newclients.reject.NewClientSessionRejectActivity;
import ru.dalvetix.screens.newclients.reject.dialog.EmptyReasonDialogActivity;
import testing.ApptFixtures;
import testing.SignedInMaster;

/** Job 21: an online booking from a new client is opened on its card and approved. */
@RunWith(RobolectricTestRunner.class)
public class OnlineBookingTest {

    @Test
    public void newClientBookingIsApproved() {
        SignedInMaster master = SignedInMaster.create();
        Service haircut = ApptFixtures.service("Стрижка", 1500, 1.5f);
        Contact client = ApptFixtures.client(master, "Ольга", "+79001234567");
        int eventId = ChangeSessionTest.onlineBooking(master, client, haircut);

        Intent intent = new Intent(master.app, NewClientsSessionActivity.class).putExtra("event_id", eventId);
        Activity card = Robolectric.buildActivity(NewClientsSessionActivity.class, intent).setup().get();
        TextView approve = card.findViewById(R.id.button_confirm);
        SignedInMaster.waitFor("booking shown", () -> approve.isShown() && approve.getText().length() > 0);
        assertEquals("Ольга", ((TextView) card.findViewById(R.id.name)).getText().toString());
        // the card asks the master to confirm the new client's booking
        assertEquals(ConfirmationDialog.class.getName(),
                shadowOf(card).getNextStartedActivityForResult().intent.getComponent().getClassName());

        approve.performClick();
        SignedInMaster.waitFor("approved", () -> "accepted".equals(ChangeSessionTest.state(master, eventId)));
        JsonArray approvedBy = ChangeSessionTest.record(master, eventId).getAsJsonArray("approved_by");
        assertTrue(approvedBy.toString(), approvedBy.toString().contains("service_provider"));
        SignedInMaster.waitFor("card shows the session to do", () ->
                card.getString(R.string.new_client_session_do).contentEquals(approve.getText()));
    }

    @Test
    public void bookingIsRejectedWithReasonAndComment() {
        SignedInMaster master = SignedInMaster.create();
        Service haircut = ApptFixtures.service("Стрижка", 1500, 1.5f);
        Contact client = ApptFixtures.client(master, "Ольга", "+79001234567");
        int eventId = ChangeSessionTest.onlineBooking(master, client, haircut);

        // the card's menu "reject" opens this screen with the event id
        Intent intent = new Intent(master.app, NewClientSessionRejectActivity.class).putExtra("event_id", eventId);
        NewClientSessionRejectActivity reject = Robolectric.buildActivity(NewClientSessionRejectActivity.class, intent).setup().get();
        View progress = reject.findViewById(R.id.progress);
        SignedInMaster.waitFor("booking loaded", () -> progress.getVisibility() == View.GONE);

        reject.findViewById(R.id.button_confirm).performClick();
        assertTrue(started(shadowOf(reject)).contains(EmptyReasonDialogActivity.class.getName()));
        assertEquals("waiting", ChangeSessionTest.state(master, eventId));

        // the reason list hands the picked reason to the screen as a result
        reject.onActivityResult(98349, Activity.RESULT_OK, new Intent().putExtra("EXTRA_REASON_SELECTED", "Нет свободного времени"));
        ((EditText) reject.findViewById(R.id.session_comment)).setText("Давайте перенесём на следующую неделю");
        reject.findViewById(R.id.button_confirm).performClick();
        SignedInMaster.waitFor("rejected", () -> "rejected".equals(ChangeSessionTest.state(master, eventId)));
        assertEquals("Нет свободного времени", ChangeSessionTest.record(master, eventId).get("reject_reason").getAsString());
        // the screen answers OK once the server's answer has arrived
        SignedInMaster.waitFor("screen result", () -> shadowOf(reject).getResultCode() == Activity.RESULT_OK);
    }

    static List<String> started(ShadowActivity screen) {
        List<String> names = new ArrayList<>();
        for (ShadowActivity.IntentForResult next; (next = screen.getNextStartedActivityForResult()) != null; ) {
            names.add(next.intent.getComponent().getClassName());
        }
        return names;
    }
}
