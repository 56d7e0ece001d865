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
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

/** The calendar endpoints of the backend stand-in: the salon's sessions of its employees, the course stage. */
public class CalvRoutesTest {

    @Test
    public void ownerSeesTheSessionsOfItsEmployeesOnly() throws IOException {
        BackendServer server = BackendServer.start();
        int owner = server.addMaster("calv-owner@mail.example", "secret1");
        int other = server.addMaster("calv-other@mail.example", "secret2");
        server.setPaid(owner, true);
        String ownerKey = login("calv-owner@mail.example", "secret1");
        JsonObject employee = call("POST", "/master/employees?session_key=" + ownerKey,
                "{\"master\":{\"first_name\":\"Ирина\"}}", 200).getAsJsonObject();
        int employeeId = employee.get("id").getAsInt();

        String today = LocalDate.now().toString();
        String employeeKey = sessionOf(server, employeeId);
        call("POST", "/master/events?session_key=" + employeeKey,
                "{\"date\":\"" + today + "\",\"start_slot\":\"10.0\",\"duration\":\"1.0\"}", 200);
        call("POST", "/master/events?session_key=" + ownerKey,
                "{\"date\":\"" + today + "\",\"start_slot\":\"9.0\",\"duration\":\"1.0\",\"master_id\":\"" + owner + "\"}", 200);
        call("POST", "/master/events?session_key=" + ownerKey,
                "{\"date\":\"" + LocalDate.now().plusDays(40) + "\",\"start_slot\":\"9.0\",\"duration\":\"1.0\"}", 200);

        JsonObject page = call("GET", "/master/employees/events?session_key=" + ownerKey
                + "&employee_ids%5B%5D=" + employeeId + "&employee_ids%5B%5D=" + owner
                + "&start_at=" + today + "&end_at=" + today + "&paginate=true&page=1&per_page=100", null, 200).getAsJsonObject();
        JsonArray events = page.getAsJsonArray("events");
        assertEquals(2, events.size());
        assertEquals(owner, events.get(0).getAsJsonObject().get("master_id").getAsInt());
        assertEquals(employeeId, events.get(1).getAsJsonObject().get("master_id").getAsInt());
        assertEquals(1, page.getAsJsonObject("pagination").get("total_pages").getAsInt());

        call("GET", "/master/employees/events?session_key=" + ownerKey + "&employee_ids%5B%5D=" + other, null, 403);
    }

    @Test
    public void courseStageIsKeptInCustomSettings() throws IOException {
        BackendServer server = BackendServer.start();
        server.addMaster("calv-course@mail.example", "secret3");
        String key = login("calv-course@mail.example", "secret3");
        assertFalse(call("GET", "/master/custom_settings?session_key=" + key, null, 200).getAsJsonObject().has("data"));

        String data = URLEncoder.encode("{\"task\":2,\"step\":1,\"endCourse\":false}", StandardCharsets.UTF_8);
        call("PUT", "/master/custom_settings?session_key=" + key + "&data=" + data, null, 200);
        JsonObject stage = call("GET", "/master/custom_settings?session_key=" + key, null, 200).getAsJsonObject()
                .getAsJsonObject("data");
        assertEquals(2, stage.get("task").getAsInt());
        assertTrue(stage.has("endCourse"));

        call("PUT", "/master/custom_settings?session_key=" + key, null, 422);
    }

    private static String login(String email, String password) throws IOException {
        return call("POST", "/master/login?email=" + URLEncoder.encode(email, StandardCharsets.UTF_8) + "&password=" + password, null, 200)
                .getAsJsonObject().get("session_key").getAsString();
    }

    /** Signs an employee in: the owner gives it credentials first. */
    private static String sessionOf(BackendServer server, int employeeId) throws IOException {
        String email = "calv-employee-" + employeeId + "@mail.example";
        String ownerKey = login("calv-owner@mail.example", "secret1");
        call("PUT", "/master/employees/" + employeeId + "/credentials?session_key=" + ownerKey
                + "&email=" + URLEncoder.encode(email, StandardCharsets.UTF_8) + "&new_password=secret9&new_password_confirmation=secret9", null, 200);
        return login(email, "secret9");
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
            if (in != null) {
                in.transferTo(out);
            }
        }
        return out.size() == 0 ? null : JsonParser.parseString(out.toString(StandardCharsets.UTF_8));
    }
}
