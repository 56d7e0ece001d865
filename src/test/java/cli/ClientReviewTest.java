package cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RatingBar;


import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.screens.ContactActivity;
import ru.dalvetix.screens.EditReviewCustomerActivity;
import ru.eldenex.screens.contacts.edit.CustomerDBEditActivity;
import ru.eldenex.screens.development.ContactFragmentActivity;
import testing.Screens;
import testing.SignedInMaster;

/**
 * The legacy client card (ContactActivity with ClientViewFragment) opens the client's
 * reviews from its rating row; a new review of the client's app account reaches the server. The card
 * is reached as the new-client editor reaches it: a client saved with a phone that is already a
 * client's offers "go to contact".
 */
@RunWith(RobolectricTestRunner.class)
public class ClientReviewTest {

    @Test
    public void reviewOfClientIsSent() {
        SignedInMaster master = SignedInMaster.create();
        JsonObject record = new JsonObject();
        record.addProperty("name", "Ольга Смирнова");
        record.addProperty("phone", "+79001234567");
        record.addProperty("profile_id", 77);
        record.addProperty("owner_id", master.masterId);
        master.insert("/master/contacts", record);

        // the master adds her on this device too: the app finds her on the server by her phone
        ContactFragmentActivity list = CliScreens.clientList(master);
        CliScreens.addClient(list, "Ольга Смирнова", "9001234567");
        SignedInMaster.waitFor("merged with her record", () -> "79001234567".equals(
                master.server.records(master.masterId, "/master/contacts").get(0).get("phone").getAsString()));
        assertEquals(1, master.server.records(master.masterId, "/master/contacts").size());

        // and once more by mistake: the phone is taken, "go to contact" opens her card
        CustomerDBEditActivity editor = CliScreens.newClient(list);
        CliScreens.save(editor, "Оля", "9001234567");
        AlertDialog occupied = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(occupied).getMessage().toString().contains("Ольга Смирнова"));
        occupied.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ContactActivity card = Screens.next(editor, ContactActivity.class);
        SignedInMaster.waitFor("card shown", () -> card.findViewById(R.id.client_view_rating) != null);
        card.findViewById(R.id.client_view_rating).performClick();

        EditReviewCustomerActivity reviews = Screens.next(card, EditReviewCustomerActivity.class);
        ((RatingBar) reviews.findViewById(R.id.rating)).setRating(4);
        ((EditText) reviews.findViewById(R.id.text)).setText("Пришла вовремя, приятная клиентка");
        Screens.menu(reviews, R.id.action_accept);

        SignedInMaster.waitFor("review sent",
                () -> !master.server.records(master.masterId, "/master/customers/77/reviews").isEmpty());
        List<JsonObject> sent = master.server.records(master.masterId, "/master/customers/77/reviews");
        assertEquals("4", sent.get(0).get("rating").getAsString());
        assertTrue(sent.get(0).get("body").getAsString().startsWith("Пришла вовремя"));
    }
}
