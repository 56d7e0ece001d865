package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The session answers of the backend stand-in: computed from the stored sessions, clients and services. */
public class ApptRoutesTest {

    @Test
    public void sessionFlow() throws IOException {
        BackendServer server = BackendServer.start();
        server.addMaster("appt@mail.example", "secret1");
        String key = call("POST", "/master/login?email=appt%40mail.example&password=secret1", null, 200).getAsJsonObject()
                .get("session_key").getAsString();
        String s = "session_key=" + key;
        int contact = id(call("POST", "/master/contacts?" + s + "&contact%5Bname%5D=Anna&contact%5Bphone%5D=79990000001", null, 200));
        int service = id(call("POST", "/master/services?" + s + "&name=Cut&price=1500&duration=1", null, 200));

        // a session booked by the master: accepted, with the client, the service and the totals
        String body = "{\"date\":\"2030-03-05\",\"start_slot\":\"10.0\",\"duration\":\"1.0\",\"contact_id\":\"" + contact
                + "\",\"received_money\":\"0\",\"event_services_attributes\":[{\"service_id\":" + service + ",\"discount_id\":0}]}";
        JsonObject event = call("POST", "/master/events?" + s, body, 200).getAsJsonObject();
        int eventId = id(event);
        assertEquals("accepted", event.get("state").getAsString());
        assertEquals(11.0, event.get("end_slot").getAsDouble(), 0.001);
        assertEquals(1500, event.get("total_price").getAsInt());
        assertEquals("Cut", event.getAsJsonArray("event_services").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("Anna", event.getAsJsonObject("contact").get("name").getAsString());

        // an unknown client is refused
        call("POST", "/master/events?" + s, body.replace("\"contact_id\":\"" + contact + "\"", "\"contact_id\":\"999999\""), 422);

        // time conflicts: overlapping is reported, the session itself does not count
        JsonObject conflict = call("POST", "/master/events/validation_errors?" + s,
                "{\"date\":\"2030-03-05\",\"start_slot\":\"10.5\",\"duration\":\"1.0\"}", 200).getAsJsonObject();
        assertTrue(conflict.getAsJsonObject("base").has("occupied interval for ServiceProvider"));
        assertFalse(call("POST", "/master/events/validation_errors?" + s,
                "{\"date\":\"2030-03-05\",\"start_slot\":\"11.0\",\"duration\":\"1.0\"}", 200).getAsJsonObject().has("base"));
        assertFalse(call("POST", "/master/events/validation_errors?" + s,
                "{\"date\":\"2030-03-05\",\"start_slot\":\"10.5\",\"duration\":\"1.0\",\"original_event_id\":" + eventId + "}", 200)
                .getAsJsonObject().has("base"));

        assertEquals(1500, call("POST", "/master/events/calculate_total_price?" + s,
                "{\"event_services_attributes\":[{\"service_id\":" + service + "}]}", 200).getAsJsonObject().get("total_price").getAsInt());

        // moving books a new session and marks the original moved
        JsonObject moved = call("POST", "/master/events?" + s,
                body.replace("2030-03-05", "2030-03-06").replace("{\"date\"", "{\"original_event_id\":\"" + eventId + "\",\"date\""), 200)
                .getAsJsonObject();
        assertEquals("moved", call("GET", "/master/events/" + eventId + "?" + s, null, 200).getAsJsonObject().get("state").getAsString());
        int movedId = id(moved);
        assertEquals(eventId, moved.get("original_event_id").getAsInt());

        // completing without an amount takes the total
        JsonObject done = call("POST", "/master/events/" + movedId + "/do?" + s, null, 200).getAsJsonObject();
        assertEquals("done", done.get("state").getAsString());
        assertEquals(1500, done.get("received_money").getAsInt());
        call("POST", "/master/events/" + movedId + "/reject?" + s + "&reason=x", null, 422);

        // non-working time
        JsonObject busy = call("POST", "/master/events/busy?" + s,
                "{\"date\":\"2030-03-05\",\"start_slot\":\"13.0\",\"duration\":\"1.0\",\"comment\":\"Lunch\"}", 200).getAsJsonObject();
        assertEquals("busy", busy.get("kind").getAsString());
        int busyId = id(busy);
        assertEquals(15.0, call("PUT", "/master/events/busy/" + busyId + "?" + s + "&start_slot=14.0", null, 200).getAsJsonObject()
                .get("end_slot").getAsDouble(), 0.001);
        assertEquals("canceled", call("POST", "/master/events/busy/" + busyId + "/cancel?" + s, null, 200).getAsJsonObject()
                .get("state").getAsString());

        // an online booking waits for the master; accepting approves it, rejecting keeps the reason
        int master = server.masterId("appt@mail.example");
        JsonObject booking = JsonParser.parseString("{\"kind\":\"event\",\"state\":\"waiting\",\"thanks_to_moiprofi\":true,"
                + "\"approved_by\":[\"consumer\"],\"date\":\"2030-03-07\",\"start_slot\":9.0,\"duration\":1.0,\"contact_id\":" + contact + "}")
                .getAsJsonObject();
        int bookingId = id(server.store.insert(master, "/master/events", booking));
        JsonObject accepted = call("POST", "/master/events/" + bookingId + "/accept?" + s, null, 200).getAsJsonObject();
        assertEquals("accepted", accepted.get("state").getAsString());
        assertTrue(accepted.getAsJsonArray("approved_by").toString().contains("service_provider"));
        JsonObject rejected = call("POST", "/master/events/" + bookingId + "/reject?" + s + "&reason=Other", null, 200).getAsJsonObject();
        assertEquals("rejected", rejected.get("state").getAsString());
        assertEquals("Other", rejected.get("reject_reason").getAsString());
        assertEquals(5, call("GET", "/master/events/reject_reasons?" + s, null, 200).getAsJsonArray().size());
    }

    private static int id(JsonElement record) {
        return record.getAsJsonObject().get("id").getAsInt();
    }

    private static JsonElement call(String method, String path, String json, int status) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(BackendServer.endpoint() + path).openConnection();
        connection.setRequestMethod(method);
        if (json != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(status, connection.getResponseCode());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            in.transferTo(out);
        }
        return JsonParser.parseString(out.toString(StandardCharsets.UTF_8));
    }
}
