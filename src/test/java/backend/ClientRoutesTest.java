package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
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
import java.time.LocalDate;

/** The client endpoints of the backend stand-in answer from the stored contacts and events. */
public class ClientRoutesTest {

    @Test
    public void importedClientsTheirSessionsAndLists() throws IOException {
        BackendServer server = BackendServer.start();
        server.addMaster("clients@mail.example", "secret1");
        String key = call("POST", "/master/login?email=clients%40mail.example&password=secret1", null)
                .getAsJsonObject().get("session_key").getAsString();

        JsonArray created = call("POST", "/master/contacts/mass?session_key=" + key,
                "{\"contacts\":[{\"name\":\"Анна\",\"phone\":\"+79001112233\"},{\"name\":\"Ольга\"}]}").getAsJsonArray();
        assertEquals(2, created.size());
        int anna = created.get(0).getAsJsonObject().get("id").getAsInt();
        int olga = created.get(1).getAsJsonObject().get("id").getAsInt();

        String old = LocalDate.now().minusDays(200).toString();
        call("POST", "/master/events?session_key=" + key, "{\"contact_id\":\"" + anna + "\",\"date\":\"" + old + "\"}");
        JsonArray events = call("GET", "/master/contacts/" + anna + "/events?session_key=" + key, null).getAsJsonArray();
        assertEquals(1, events.size());
        assertEquals("Анна", events.get(0).getAsJsonObject().getAsJsonObject("contact").get("name").getAsString());

        JsonArray passive = call("GET", "/master/contacts/filter/passive?session_key=" + key, null).getAsJsonArray();
        assertEquals(1, passive.size());
        assertEquals(anna, passive.get(0).getAsJsonObject().get("id").getAsInt());

        call("PUT", "/master/contacts/" + olga + "?session_key=" + key + "&contact%5Bis_blocked%5D=true", null);
        JsonObject blocked = call("GET", "/master/contacts/filter/blocked?session_key=" + key + "&paginate=true", null).getAsJsonObject();
        assertEquals(olga, blocked.getAsJsonArray("contacts").get(0).getAsJsonObject().get("id").getAsInt());

        assertEquals(0, call("GET", "/master/contacts/from_marketplace_count?session_key=" + key, null).getAsInt());
        assertTrue(call("GET", "/master/invite_message?session_key=" + key, null).getAsJsonObject()
                .get("invite_message").getAsString().contains("{username}"));
    }

    private static JsonElement call(String method, String path, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(BackendServer.endpoint() + path).openConnection();
        connection.setRequestMethod(method);
        if (json != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(200, connection.getResponseCode());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(out);
        }
        return JsonParser.parseString(out.toString(StandardCharsets.UTF_8));
    }
}
