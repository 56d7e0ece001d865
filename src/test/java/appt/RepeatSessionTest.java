package appt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;


import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.SessionSequenceActivity;
import testing.ApptFixtures;
import testing.SignedInMaster;

/** Repeating a session as a weekly series from the session card ("Повторить запись" → "Серия"). */
@RunWith(RobolectricTestRunner.class)
public class RepeatSessionTest {

    @Test
    public void seriesIsBookedWeekly() {
        SignedInMaster master = SignedInMaster.create();
        Service haircut = ApptFixtures.service("Стрижка", 1500, 1.5f);
        Contact client = ApptFixtures.client(master, "Ольга", "+79001234567");
        int eventId = ViewSessionTest.storedSession(master, client, haircut, CreateSessionTest.day(-7), 12.0f, "done");

        Activity card = ChangeSessionTest.shownCard(master, eventId);
        ChangeSessionTest.clickText(card, card.getString(R.string.view_session_retry));
        SignedInMaster.waitFor("single or series", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        choice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent seriesIntent = shadowOf(card).getNextStartedActivity();
        assertEquals(SessionSequenceActivity.class.getName(), seriesIntent.getComponent().getClassName());

        SessionSequenceActivity series = Robolectric.buildActivity(SessionSequenceActivity.class, seriesIntent).setup().get();
        SignedInMaster.waitFor("session loaded", () -> series.event != null);
        series.params.count = 3;
        series.updateLabels();
        series.findViewById(R.id.sequence_create).performClick();
        SignedInMaster.waitFor("series booked", series::isFinishing);

        List<String> dates = new ArrayList<>();
        for (JsonObject event : CreateSessionTest.events(master)) {
            if (event.get("id").getAsInt() != eventId) {
                assertEquals(client.id, event.get("contact_id").getAsInt());
                assertEquals(12.0f, event.get("start_slot").getAsFloat(), 0.001);
                dates.add(event.get("date").getAsString().substring(0, 10));
            }
        }
        assertEquals(List.of(CreateSessionTest.day(0), CreateSessionTest.day(7), CreateSessionTest.day(14)), dates);
    }
}
