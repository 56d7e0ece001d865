/*
 * Seeds the server with a client, a session or a prepayment rule, starts the app with prepayment
 * enabled, and walks the screens. The first test follows a dashboard session to its card, the
 * prepayment row, and the prepayment screen. Confirming the service there must hide the button and
 * mark the event confirmed on the server. The second test goes through the drawer's client list
 * and client card to the new-session editor and expects a visible prepayment row that is switched
 * off. money() cuts the formatted sum out of a row's text so assertions can compare amounts
 * regardless of the surrounding wording.
 */
package acc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cli.CliScreens;
import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.SessionActivity;
import ru.dalvetix.screens.prepayment.PrepaymentSessionViewActivity;
import ru.eldenex.screens.contacts.card.CustomerCardDBActivity;
import ru.eldenex.screens.development.ContactFragmentActivity;
import testing.ApptFixtures;
import testing.MainScreen;
import testing.Screens;
import testing.SignedInMaster;

/**
 * A session's card shows its prepayment as received; the prepayment screen shows its size
 * and the master confirms there that the service was given.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionPrepaymentTest {

    @Test
    public void receivedPrepaymentShownAndServiceConfirmed() {
        SignedInMaster master = SignedInMaster.create();
        JsonObject client = new JsonObject();
        client.addProperty("name", "Ольга");
        client.addProperty("phone", "+79001234567");
        client.addProperty("owner_id", master.masterId);
        client.addProperty("active", true);
        // The id the server returns is what links the event to this client through contact_id.
        int clientId = master.insert("/master/contacts", client).get("id").getAsInt();
        JsonObject event = new JsonObject();
        event.addProperty("contact_id", clientId);
        event.addProperty("kind", "event");
        event.addProperty("master_id", master.masterId);
        // tomorrow, booked by the client: the dashboard lists it among the new sessions
        event.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + 86400000L)));
        // Slots 12 to 13 span one hour, matching the duration field and the service's own 1.0
        // duration.
        event.addProperty("start_slot", 12.0f);
        event.addProperty("end_slot", 13.0f);
        event.addProperty("duration", 1.0f);
        event.addProperty("state", "accepted");
        // A 30% prepayment of the 2000 total is 600, which is the amount 60000 below and the value
        // money() searches for in the row text.
        event.addProperty("total_price", 2000);
        JsonObject service = new JsonObject();
        service.addProperty("name", "Маникюр");
        service.addProperty("price", 2000);
        service.addProperty("duration", 1.0f);
        JsonArray services = new JsonArray();
        services.add(service);
        event.add("event_services", services);
        JsonObject prepayment = new JsonObject();
        prepayment.addProperty("accept", true);
        prepayment.addProperty("percents", 30);
        prepayment.addProperty("amount", 60000);
        event.add("prepayment", prepayment);
        int eventId = master.insert("/master/events", event).get("id").getAsInt();
        // The event is stored before the app starts, so the first load includes it.
        MainActivity main = AccScreens.prepaymentEnabled(master);
        // A successful prepayment payment with the same amount, linked by event_id, is the record
        // behind the card's "received" text.
        JsonObject paid = new JsonObject();
        paid.addProperty("operation_type", "prepayment");
        paid.addProperty("event_id", eventId);
        paid.addProperty("status", "success");
        paid.addProperty("amount", 60000);
        master.insert("/master/service_payments", paid);

        // the master taps the session on the dashboard
        ViewGroup sessions = main.findViewById(R.id.events);
        // The dashboard list fills asynchronously, so the row is polled for before it is clicked.
        SignedInMaster.waitFor("session listed", () -> AccScreens.row(sessions, "Ольга") != null);
        AccScreens.row(sessions, "Ольга").performClick();
        Activity card = Screens.next(main, SessionActivity.class);
        TextView row = card.findViewById(R.id.view_session_prepayment);
        // The row counts as ready only once it is visible and has text; before that, money(row)
        // would have nothing to cut.
        SignedInMaster.waitFor("prepayment row", () -> row.getVisibility() == View.VISIBLE && row.getText().length() > 0);
        // Formatting the resource with the extracted sum checks only the wording, and the next
        // assertion checks the currency.
        assertEquals(card.getString(R.string.prepayment_received, money(row)), row.getText().toString());
        // in the master's currency, which the session's service carries
        assertTrue(money(row), money(row).contains(GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault().name));
        row.performClick();

        PrepaymentSessionViewActivity screen = Screens.next(card, PrepaymentSessionViewActivity.class);
        // The prepayment screen must repeat the same sum that the card showed.
        assertTrue(screen.sizeView.getText().toString(), screen.sizeView.getText().toString().contains(money(row)));
        screen.servicedView.performClick();
        // The confirm view becomes GONE once the confirmation has been handled, which serves as
        // the completion signal.
        SignedInMaster.waitFor("confirmed", () -> screen.servicedView.getVisibility() == View.GONE);
        assertEquals("Услуга отмечена как оказанная", screen.statusView.getText().toString());
        // The stored confirmed field's JSON text must name the master as the one who confirmed.
        assertTrue(master.server.store.find(master.masterId, "/master/events", eventId).get("confirmed").toString().contains("master"));
    }

    /**
     * The master asks all clients to prepay 30%: a new session for a client (client list → the
     * client's card → "new session") offers the prepayment, switched off until the master turns it on.
     */
    @Test
    public void newSessionOffersPrepayment() {
        SignedInMaster master = SignedInMaster.create();
        // The rule is stored before the app starts, so the settings it loads already ask every
        // client for 30%.
        AccScreens.prepaymentForAll(master, 30);
        ApptFixtures.client(master, "Ольга", "+79001234567");
        MainActivity main = AccScreens.prepaymentEnabled(master);
        CliScreens.loaded(master);
        MainScreen.drawer(main, R.string.dash_menu_clients);
        // The customer groups entry opens the client list screen.
        main.findViewById(R.id.customer_groups).performClick();
        ContactFragmentActivity clients = Screens.next(main, ContactFragmentActivity.class);
        CustomerCardDBActivity card = CliScreens.openCard(clients, "Ольга");
        // The card's create button starts the session editor for this client.
        card.findViewById(R.id.create).performClick();

        SessionActivity editor = Screens.next(card, SessionActivity.class);
        View row = editor.findViewById(R.id.payment_layout);
        // The row appears only after the prepayment settings load, so visibility is polled for.
        SignedInMaster.waitFor("prepayment row", () -> row.getVisibility() == View.VISIBLE);
        assertEquals(editor.getString(R.string.prepayment_off), ((TextView) editor.findViewById(R.id.prepayment_status)).getText().toString());
    }

    /** The money part of the text (what formatMoney made of 600). */
    static String money(TextView row) {
        String text = row.getText().toString();
        // The result runs from the first "600" to the end, so any currency sign after the number
        // is included; if the text has no "600", indexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException.
        return text.substring(text.indexOf("600"));
    }
}
