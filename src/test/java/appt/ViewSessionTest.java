package appt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.SessionActivity;
import testing.ApptFixtures;
import testing.SignedInMaster;

/** Job 17: the session card (SessionActivity "view") shows the stored session. */
@RunWith(RobolectricTestRunner.class)
public class ViewSessionTest {

    @Test
    public void cardShowsClientServicesSumAndActions() {
        SignedInMaster master = SignedInMaster.create();
        Service haircut = ApptFixtures.service("Стрижка", 1500, 1.5f);
        Contact client = ApptFixtures.client(master, "Ольга", "+79001234567");
        int eventId = storedSession(master, client, haircut, CreateSessionTest.day(3), 12.0f, "accepted");

        Activity card = open(master, eventId);
        // the card's fragment comes once the session has loaded
        SignedInMaster.waitFor("session shown", () -> {
            TextView name = card.findViewById(R.id.view_session_client_name);
            return name != null && "Ольга".equals(String.valueOf(name.getText()));
        });

        ViewGroup services = card.findViewById(R.id.view_session_services_container);
        assertEquals(1, services.getChildCount());
        assertTrue(texts(services).toString(), texts(services).contains("Стрижка"));
        String sum = ((TextView) card.findViewById(R.id.view_session_sum)).getText().toString().replaceAll("\\D", "");
        assertTrue(sum, sum.startsWith("1500"));
        assertEquals(card.getString(R.string.session_state_accepted),
                ((TextView) card.findViewById(R.id.view_session_state)).getText().toString());
        List<String> buttons = texts(card.findViewById(R.id.view_session_state_buttons_block));
        assertTrue(buttons.toString(), buttons.contains(card.getString(R.string.view_session_change)));
        assertTrue(buttons.toString(), buttons.contains(card.getString(R.string.view_session_cancel)));
        assertTrue(buttons.toString(), buttons.contains(card.getString(R.string.view_session_retry)));
    }

    static int storedSession(SignedInMaster master, Contact client, Service service, String date, float start, String state) {
        JsonObject event = new JsonObject();
        event.addProperty("kind", "event");
        event.addProperty("master_id", master.masterId);
        event.addProperty("contact_id", client.id);
        event.addProperty("date", date);
        event.addProperty("start_slot", start);
        event.addProperty("duration", service.duration);
        event.addProperty("state", state);
        JsonArray approved = new JsonArray();
        approved.add("service_provider");
        approved.add("consumer");
        event.add("approved_by", approved);
        JsonArray services = new JsonArray();
        JsonObject item = new JsonObject();
        item.addProperty("service_id", service.id);
        item.addProperty("name", service.name);
        item.addProperty("price", service.price);
        item.addProperty("price_with_discount", service.price);
        item.addProperty("duration", service.duration);
        services.add(item);
        event.add("event_services", services);
        event.addProperty("end_slot", start + service.duration);
        event.addProperty("total_price", service.price);
        event.addProperty("total_price_with_discount", service.price);
        return master.insert("/master/events", event).get("id").getAsInt();
    }

    static Activity open(SignedInMaster master, int eventId) {
        Intent intent = new Intent(master.app, SessionActivity.class).putExtra("view", true).putExtra("event_id", eventId);
        return Robolectric.buildActivity(SessionActivity.class, intent).setup().get();
    }

    static List<String> texts(View view) {
        List<String> result = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            result.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                result.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return result;
    }
}
