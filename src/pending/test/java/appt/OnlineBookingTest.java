package appt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.newclients.card.NewClientsSessionActivity;
import ru.dalvetix.screens.newclients.card.dialogs.ConfirmationDialog;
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
}
