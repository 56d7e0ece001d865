/*
 * Covers the two answers a master can give to an online booking from a new client: approve it on
 * the booking card, or reject it through the card's menu screens. Both tests create a service, a
 * client and new-client notices, make the booking with ApptScreens.onlineBooking, and open its
 * card with BookingPush.card using the returned event id. Results are read back from the store by
 * that id: "accepted" with "service_provider" in approved_by, or "rejected" with the chosen
 * reject_reason. The class-level Config registers SystemJobs.Scheduler as a Robolectric shadow for
 * both tests.
 */
package appt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.dalvetix.R;
import ru.dalvetix.screens.newclients.card.NewClientsSessionActivity;
import ru.dalvetix.screens.newclients.card.dialogs.ConfirmationDialog;
import ru.dalvetix.screens.newclients.menu.MenuHintActivity;
import ru.dalvetix.screens.newclients.menu.NewClientSessionMenuActivity;
import ru.dalvetix.screens.newclients.reject.NewClientSessionRejectActivity;
import ru.dalvetix.screens.newclients.reject.dialog.EmptyReasonDialogActivity;
import testing.Screens;
import testing.SignedInMaster;
import testing.SystemJobs;

/**
 * An online booking from a new client: the push opens its card (new-client notices on),
 * where the master approves it, or rejects it from the card's menu with a reason and a comment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemJobs.Scheduler.class)
public class OnlineBookingTest {

    @Test
    public void newClientBookingIsApproved() throws Exception {
        SignedInMaster master = SignedInMaster.create();
        // Returns the service's id, which the booking below refers to.
        int haircut = ApptScreens.service(master, "Стрижка", 1500, 1.5f);
        int client = ApptScreens.client(master, "Ольга", "+79001234567");
        BookingPush.turnOnNewClientNotices(master);
        int eventId = ApptScreens.onlineBooking(master, client, haircut);

        NewClientsSessionActivity card = BookingPush.card(master, eventId);
        TextView approve = card.findViewById(R.id.button_confirm);
        // Waiting until the confirm button is both shown and labeled marks the booking as loaded
        // before the client name is read.
        SignedInMaster.waitFor("booking shown", () -> approve.isShown() && approve.getText().length() > 0);
        assertEquals("Ольга", ((TextView) card.findViewById(R.id.name)).getText().toString());
        // the card tells the master about the new client first
        ApptScreens.answer(card, ConfirmationDialog.class);

        approve.performClick();
        // The approval reaches the store after the click returns, so the state is polled.
        SignedInMaster.waitFor("approved", () -> "accepted".equals(ApptScreens.state(master, eventId)));
        JsonArray approvedBy = ApptScreens.record(master, eventId).getAsJsonArray("approved_by");
        // A substring check on the serialized array accepts any order and other entries. The array
        // is the failure message.
        assertTrue(approvedBy.toString(), approvedBy.toString().contains("service_provider"));
        // After approval the same button takes the new_client_session_do label. contentEquals
        // compares it with the button's CharSequence text.
        SignedInMaster.waitFor("card shows the session to do", () ->
                card.getString(R.string.new_client_session_do).contentEquals(approve.getText()));
    }

    @Test
    public void bookingIsRejectedWithReasonAndComment() throws Exception {
        SignedInMaster master = SignedInMaster.create();
        int haircut = ApptScreens.service(master, "Стрижка", 1500, 1.5f);
        int client = ApptScreens.client(master, "Ольга", "+79001234567");
        BookingPush.turnOnNewClientNotices(master);
        int eventId = ApptScreens.onlineBooking(master, client, haircut);

        NewClientsSessionActivity card = BookingPush.card(master, eventId);
        ApptScreens.answer(card, ConfirmationDialog.class);
        // the card's menu, its "reject" with the hint about it
        card.findViewById(R.id.menu).performClick();
        // Screens.next picks up the activity that the card started.
        NewClientSessionMenuActivity menu = Screens.next(card, NewClientSessionMenuActivity.class);
        ApptScreens.settle();
        menu.findViewById(R.id.reject).performClick();
        MenuHintActivity hint = Screens.next(menu, MenuHintActivity.class);
        hint.findViewById(R.id.reject).performClick();
        ApptScreens.settle();
        // Results go back in reverse order: the hint's to the menu, then the menu's to the card.
        // Only then does the card start the reject screen.
        Screens.result(menu, hint);
        ApptScreens.settle();
        Screens.result(card, menu);
        NewClientSessionRejectActivity reject = Screens.next(card, NewClientSessionRejectActivity.class);
        View progress = reject.findViewById(R.id.progress);
        // The progress view going to GONE is taken as the booking having loaded on the reject
        // screen.
        SignedInMaster.waitFor("booking loaded", () -> progress.getVisibility() == View.GONE);
        // two notes about rejecting a new client
        ApptScreens.answer(reject, ConfirmationDialog.class);
        // Two separate confirmation dialogs appear in a row, so answer is called once for each.
        ApptScreens.answer(reject, ConfirmationDialog.class);

        // no reason yet: the warning's button opens the reasons
        reject.findViewById(R.id.button_confirm).performClick();
        // Without a reason, pressing confirm leaves the server state at "waiting"; the
        // empty-reason screen opens instead.
        assertEquals("waiting", ApptScreens.state(master, eventId));
        ApptScreens.answer(reject, EmptyReasonDialogActivity.class);
        // The reason is chosen by its button text, and the same text must come back as
        // reject_reason.
        ApptScreens.dialogButton("Не могу в это время");

        ((EditText) reject.findViewById(R.id.session_comment)).setText("Давайте перенесём на следующую неделю");
        // The second confirm, now with a reason and a comment, sends the rejection.
        reject.findViewById(R.id.button_confirm).performClick();
        SignedInMaster.waitFor("rejected", () -> "rejected".equals(ApptScreens.state(master, eventId)));
        assertEquals("Не могу в это время", ApptScreens.record(master, eventId).get("reject_reason").getAsString());
        // the screen answers OK once the server's answer has arrived, and the card closes
        Screens.result(card, reject);
        SignedInMaster.waitFor("card closed", card::isFinishing);
    }
}
