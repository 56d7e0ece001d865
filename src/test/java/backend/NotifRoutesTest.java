package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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

/** Reminder and event notification settings of the backend stand-in, as the app sends and reads them. */
public class NotifRoutesTest {

    @Test
    public void reminderSettingsSavedPausedAndDeleted() throws IOException {
        BackendServer server = BackendServer.start();
        int masterId = server.addMaster("reminders@mail.example", "secret1");
        String key = login("reminders@mail.example");
        String sms = "/master/remind_start_settings_statuses?session_key=" + key;

        JsonArray all = call("GET", sms, null, null).getAsJsonArray();
        assertEquals(5, all.size());
        assertEquals("disabled", find(all, "customer", 24).get("is_active").getAsString());

        // the app's PUT: multipart remind_start_setting[...] text parts
        JsonObject saved = call("PUT", sms, null, new String[][]{
                {"remind_start_setting[target]", "customer"}, {"remind_start_setting[period]", "24"},
                {"remind_start_setting[is_active]", "enabled"}, {"remind_start_setting[enable_sms]", "enabled"},
                {"remind_start_setting[sms_text]", "Ждём вас %{date} в %{time}"}}).getAsJsonObject();
        assertEquals("enabled", saved.get("is_active").getAsString());
        assertEquals("enabled", saved.get("enable_sms").getAsString());
        assertEquals("Ждём вас %{date} в %{time}", find(call("GET", sms, null, null).getAsJsonArray(), "customer", 24).get("sms_text").getAsString());
        // a period of one's own is added
        call("PUT", sms, null, new String[][]{{"remind_start_setting[target]", "customer"},
                {"remind_start_setting[period]", "5"}, {"remind_start_setting[is_active]", "enabled"}});
        assertEquals(6, call("GET", sms, null, null).getAsJsonArray().size());
        assertEquals(4, call("GET", "/master/remind_start_settings/available_templates?session_key=" + key, null, null).getAsJsonArray().size());

        // no money on the account: the server SMS channel is paused, and resumes with a balance
        server.store.master(masterId).addProperty("account_balance", 0);
        assertEquals("paused", find(call("GET", sms, null, null).getAsJsonArray(), "customer", 24).get("enable_sms").getAsString());
        server.store.master(masterId).addProperty("account_balance", 150);
        assertEquals("enabled", find(call("GET", sms, null, null).getAsJsonArray(), "customer", 24).get("enable_sms").getAsString());

        JsonObject deleted = call("DELETE", "/master/remind_start_settings_statuses?session_key=" + key
                + "&remind_start_setting%5Btarget%5D=customer&remind_start_setting%5Bperiod%5D=5", null, null).getAsJsonObject();
        assertEquals(5, deleted.get("period").getAsInt());
        assertNull(find(call("GET", sms, null, null).getAsJsonArray(), "customer", 5));
    }

    @Test
    public void eventNotificationSettingsMergedById() throws IOException {
        BackendServer server = BackendServer.start();
        server.addMaster("events@mail.example", "secret1");
        String key = login("events@mail.example");
        String path = "/master/notifications/settings_statuses?session_key=" + key;

        JsonObject current = call("GET", path, null, null).getAsJsonObject().getAsJsonObject("current_settings");
        assertEquals(7, current.size());
        String createdId = null;
        for (String id : current.keySet()) {
            if (current.getAsJsonObject(id).get("name").getAsString().equals("created_event")) {
                createdId = id;
            }
        }

        JsonObject answer = call("PUT", path, "{\"settings\":[{\"id\":\"" + createdId + "\",\"name\":\"created_event\","
                + "\"is_active\":\"enabled\",\"is_sms_server\":\"enabled\",\"message\":\"Вы записаны %{date}\"}]}", null)
                .getAsJsonObject().getAsJsonObject("current_settings");
        JsonObject created = answer.getAsJsonObject(createdId);
        assertEquals("enabled", created.get("is_active").getAsString());
        assertEquals("Вы записаны %{date}", created.get("message").getAsString());
        assertEquals("disabled", created.get("is_whatsapp").getAsString());
    }

    private static JsonObject find(JsonArray settings, String target, int period) {
        for (JsonElement e : settings) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("target").getAsString().equals(target) && s.get("period").getAsInt() == period) {
                return s;
            }
        }
        return null;
    }

    private static String login(String email) throws IOException {
        return call("POST", "/master/login?email=" + email.replace("@", "%40") + "&password=secret1", null, null)
                .getAsJsonObject().get("session_key").getAsString();
    }

    private static JsonElement call(String method, String path, String json, String[][] parts) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(BackendServer.endpoint() + path).openConnection();
        connection.setRequestMethod(method);
        byte[] body = null;
        if (json != null) {
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            body = json.getBytes(StandardCharsets.UTF_8);
        } else if (parts != null) {
            String boundary = "notif-test-boundary";
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            StringBuilder text = new StringBuilder();
            for (String[] part : parts) {
                text.append("--").append(boundary).append("\r\n")
                        .append("Content-Disposition: form-data; name=\"").append(part[0]).append("\"\r\n")
                        .append("Content-Type: text/plain; charset=UTF-8\r\n\r\n")
                        .append(part[1]).append("\r\n");
            }
            text.append("--").append(boundary).append("--\r\n");
            body = text.toString().getBytes(StandardCharsets.UTF_8);
        }
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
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
