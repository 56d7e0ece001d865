package appt;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Service;
import testing.ApptFixtures;
import testing.SignedInMaster;

/** Job 19: a past session is completed ("Провести") with the money received. */
@RunWith(RobolectricTestRunner.class)
public class CompleteSessionTest {

    @Test
    public void pastSessionIsDoneWithMoney() {
        SignedInMaster master = SignedInMaster.create();
        Service haircut = ApptFixtures.service("Стрижка", 1500, 1.5f);
        Contact client = ApptFixtures.client(master, "Ольга", "+79001234567");
        int eventId = ViewSessionTest.storedSession(master, client, haircut, CreateSessionTest.day(-1), 12.0f, "accepted");

        Activity card = ChangeSessionTest.shownCard(master, eventId);
        ChangeSessionTest.clickText(card, card.getString(R.string.view_session_do));
        SignedInMaster.waitFor("completion screen", () -> card.findViewById(R.id.do_session_money) != null);
        ((EditText) card.findViewById(R.id.do_session_money)).setText("1700");
        ((EditText) card.findViewById(R.id.do_session_comment)).setText("Довольна");
        card.findViewById(R.id.do_session_do).performClick();

        SignedInMaster.waitFor("done", () -> "done".equals(ChangeSessionTest.state(master, eventId)));
        JsonObject saved = ChangeSessionTest.record(master, eventId);
        assertEquals(1700, saved.get("received_money").getAsBigDecimal().intValue());
        assertEquals("Довольна", saved.get("comment").getAsString());
    }
}
