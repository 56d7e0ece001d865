package cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.screens.ContactActivity;
import ru.dalvetix.screens.EditReviewCustomerActivity;
import testing.SignedInMaster;

/** Job 31: the client's rating row (legacy client card) opens the client's reviews; a new review reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class ClientReviewTest {

    @Test
    public void reviewOfClientIsSent() {
        SignedInMaster master = SignedInMaster.create();
        JsonObject record = new JsonObject();
        record.addProperty("name", "Ольга Смирнова");
        record.addProperty("phone", "+79001234567");
        record.addProperty("profile_id", 77);
        master.insert("/master/contacts", record);
        Contact client = CliScreens.loadClient(master, "Ольга Смирнова");

        // the session card opens the legacy client card this way
        Intent intent = new Intent(master.app, ContactActivity.class).putExtra("contact_id", client.id);
        ContactActivity card = Robolectric.buildActivity(ContactActivity.class, intent).setup().get();
        SignedInMaster.waitFor("card shown", () -> card.findViewById(R.id.client_view_rating) != null);
        card.findViewById(R.id.client_view_rating).performClick();

        EditReviewCustomerActivity reviews = CliScreens.follow(card, EditReviewCustomerActivity.class);
        SignedInMaster.waitFor("reviews loaded", () -> true);
        ((RatingBar) reviews.findViewById(R.id.rating)).setRating(4);
        ((EditText) reviews.findViewById(R.id.text)).setText("Пришла вовремя, приятная клиентка");
        reviews.onOptionsItemSelected(new RoboMenuItem(R.id.action_accept));

        SignedInMaster.waitFor("review sent",
                () -> !master.server.records(master.masterId, "/master/customers/77/reviews").isEmpty());
        List<JsonObject> sent = master.server.records(master.masterId, "/master/customers/77/reviews");
        assertEquals("4", sent.get(0).get("rating").getAsString());
        assertTrue(sent.get(0).get("body").getAsString().startsWith("Пришла вовремя"));
    }
}
