/*
 * Robolectric tests that complete a session from yesterday. Each one seeds an accepted haircut at
 * 12:00 the day before and opens its card from the calendar. Then it taps "Провести" and waits for
 * the money field to appear inside that same card activity. From there a test fills in the money
 * and saves, fails the save once while the server is unreachable and then retries, or goes back.
 * Each outcome is checked against the stored record's state and received_money.
 */
package appt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.dalvetix.R;
import ru.dalvetix.screens.SessionActivity;
import testing.SignedInMaster;

/** Yesterday's session, opened from the calendar, is completed ("Провести") with the money received. */
@RunWith(RobolectricTestRunner.class)
public class CompleteSessionTest {

    @Test
    public void pastSessionIsDoneWithMoney() {
        SignedInMaster master = SignedInMaster.create();
        int eventId = yesterdaysSession(master);
        SessionActivity card = completionScreen(master);
        ((EditText) card.findViewById(R.id.do_session_money)).setText("1700");
        ((EditText) card.findViewById(R.id.do_session_comment)).setText("Довольна");
        // The completion is sent from the same activity; no new screen is started.
        card.findViewById(R.id.do_session_do).performClick();

        // Polled, since the card's save is not assumed to be finished when the click returns.
        SignedInMaster.waitFor("done", () -> "done".equals(ApptScreens.state(master, eventId)));
        JsonObject saved = ApptScreens.record(master, eventId);
        // received_money is read as a BigDecimal and cut to an int, so a stored 1700.00 still
        // matches 1700.
        assertEquals(1700, saved.get("received_money").getAsBigDecimal().intValue());
        assertEquals("Довольна", saved.get("comment").getAsString());
    }

    /** The save fails while the server does not answer; "Провести" again once it answers still sends the money. */
    @Test
    public void moneyIsSentOnTheRetryAfterAFailedSave() {
        SignedInMaster master = SignedInMaster.create();
        int eventId = yesterdaysSession(master);
        SessionActivity card = completionScreen(master);
        ((EditText) card.findViewById(R.id.do_session_money)).setText("1700");
        // Switched off before the first click so that this save fails.
        master.server.setUnreachable(true);
        card.findViewById(R.id.do_session_do).performClick();
        String noConnection = card.getString(R.string.error_message_error_no_internet);
        SignedInMaster.waitFor("no connection shown", () -> {
            AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            // String.valueOf turns the shadow's message into a string, and turns a missing message
            // into "null" instead of throwing. The loop keeps polling until a dialog with the
            // no-internet text is the latest one.
            return shown != null && noConnection.equals(String.valueOf(shadowOf(shown).getMessage()));
        });
        master.server.setUnreachable(false);
        // The money field is not typed again, so this checks that the 1700 entered before the
        // failure is what the retry sends.
        card.findViewById(R.id.do_session_do).performClick();

        SignedInMaster.waitFor("done", () -> "done".equals(ApptScreens.state(master, eventId)));
        assertEquals(1700, ApptScreens.record(master, eventId).get("received_money").getAsBigDecimal().intValue());
    }

    @Test
    public void backFromCompletionReturnsToTheCard() {
        SignedInMaster master = SignedInMaster.create();
        int eventId = yesterdaysSession(master);
        SessionActivity card = completionScreen(master);
        card.onBackPressed();
        // The client-name view coming back means the card's own layout is shown again in place of
        // the completion form.
        SignedInMaster.waitFor("card shown again", () -> card.findViewById(R.id.view_session_client_name) != null);
        assertFalse("the card closed", card.isFinishing());
        // Going back must not complete anything, so the state stays "accepted".
        assertEquals("accepted", ApptScreens.state(master, eventId));
    }

    /** Yesterday's haircut for Ольга at 12:00, accepted. */
    private static int yesterdaysSession(SignedInMaster master) {
        int haircut = ApptScreens.service(master, "Стрижка", 1500, 1.5f);
        int client = ApptScreens.client(master, "Ольга", "+79001234567");
        // A day offset of -1 is yesterday, and 12.0 is 12:00; completionScreen passes the same -1
        // to shownCard.
        return ApptScreens.session(master, client, haircut, -1, 12.0f, "accepted");
    }

    /** The session's card from the calendar, then "Провести". */
    private static SessionActivity completionScreen(SignedInMaster master) {
        SessionActivity card = ViewSessionTest.shownCard(master, -1, "Ольга");
        ApptScreens.tap(card, card.getString(R.string.view_session_do));
        // The completion form is recognised by do_session_money inside the same activity, which is
        // why the card object itself is returned.
        SignedInMaster.waitFor("completion screen", () -> card.findViewById(R.id.do_session_money) != null);
        return card;
    }
}
