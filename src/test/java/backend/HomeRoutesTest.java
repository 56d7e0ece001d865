package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** The chat and notification endpoints of the backend stand-in work on the stored records. */
public class HomeRoutesTest {

    @Test
    public void chatWithSupportAndAClientWhoUsesTheApp() throws IOException {
        BackendServer server = BackendServer.start();
        int masterId = server.addMaster("home@mail.example", "secret1");
        String key = call("POST", "/master/login?email=home%40mail.example&password=secret1", null, 200)
                .getAsJsonObject().get("session_key").getAsString();

        String support = call("GET", "/master/conversations/get_support_chat_user_id?session_key=" + key, null, 200).getAsString();
        assertTrue(call("GET", "/master/conversations/by_chat_user_id?session_key=" + key + "&chat_user_id=" + support, null, 200).isJsonNull());
        JsonObject first = call("POST", "/master/conversations/send_message?session_key=" + key + "&chat_user_id=" + support
                + "&body=%D0%97%D0%B4%D1%80%D0%B0%D0%B2%D1%81%D1%82%D0%B2%D1%83%D0%B9%D1%82%D0%B5", null, 200).getAsJsonObject();
        String conversationId = first.get("conversation_id").getAsString();
        assertEquals("m_" + masterId, first.get("author_id").getAsString());
        call("POST", "/master/conversations/" + conversationId + "/messages?session_key=" + key + "&body=second", null, 200);

        JsonArray messages = call("GET", "/master/conversations/" + conversationId + "/messages?session_key=" + key, null, 200).getAsJsonArray();
        assertEquals(2, messages.size());
        assertEquals("second", messages.get(0).getAsJsonObject().get("body").getAsString());
        String newest = messages.get(0).getAsJsonObject().get("id").getAsString();
        assertEquals(1, call("GET", "/master/conversations/" + conversationId + "/messages?session_key=" + key
                + "&before_message_id=" + newest, null, 200).getAsJsonArray().size());

        // A client without the client app cannot be written to; one with it can, and writes back.
        call("POST", "/master/contacts?session_key=" + key, "{\"name\":\"Анна\",\"profile_id\":77}", 200);
        call("GET", "/master/conversations/by_chat_user_id?session_key=" + key + "&chat_user_id=c_0", null, 422);
        HomeRoutes.receive(server, masterId, "c_77", "Можно на завтра?");
        JsonArray list = call("GET", "/master/conversations?session_key=" + key + "&page=1", null, 200)
                .getAsJsonObject().getAsJsonArray("conversations");
        assertEquals(2, list.size());
        JsonObject clientChat = list.get(1).getAsJsonObject();
        assertEquals("Можно на завтра?", clientChat.get("last_message_body").getAsString());
        assertFalse(clientChat.get("is_read").getAsBoolean());
        call("PUT", "/master/conversations/" + clientChat.get("id").getAsString() + "/read?session_key=" + key, null, 200);
        call("PUT", "/master/conversations/" + clientChat.get("id").getAsString() + "/hide?session_key=" + key, null, 200);
        list = call("GET", "/master/conversations?session_key=" + key, null, 200).getAsJsonObject().getAsJsonArray("conversations");
        assertEquals(1, list.size());
    }

    @Test
    public void notificationsAreMarkedRead() throws IOException {
        BackendServer server = BackendServer.start();
        int masterId = server.addMaster("feed@mail.example", "secret1");
        String key = call("POST", "/master/login?email=feed%40mail.example&password=secret1", null, 200)
                .getAsJsonObject().get("session_key").getAsString();
        JsonObject created = new JsonObject();
        created.addProperty("kind", "event_created");
        created.addProperty("message", "Новая запись");
        created.addProperty("is_read", false);
        int one = server.store.insert(masterId, "/master/notifications", created).get("id").getAsInt();
        JsonObject canceled = new JsonObject();
        canceled.addProperty("kind", "event_canceled");
        canceled.addProperty("message", "Запись отменена");
        canceled.addProperty("is_read", false);
        server.store.insert(masterId, "/master/notifications", canceled);
        assertEquals(2, server.master(masterId).get("unread_notifications_count").getAsInt());

        JsonObject filtered = call("GET", "/master/notifications?session_key=" + key + "&page=0&kinds%5B%5D=event_canceled", null, 200).getAsJsonObject();
        assertEquals(1, filtered.getAsJsonArray("notifications").size());

        call("POST", "/master/notifications/" + one + "?session_key=" + key, null, 200);
        assertEquals(1, server.master(masterId).get("unread_notifications_count").getAsInt());
        call("POST", "/master/notifications/read?session_key=" + key, null, 200);
        assertEquals(0, server.master(masterId).get("unread_notifications_count").getAsInt());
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
        try (InputStream in = status == 200 ? connection.getInputStream() : connection.getErrorStream()) {
            in.transferTo(out);
        }
        return JsonParser.parseString(out.toString(StandardCharsets.UTF_8));
    }
}
