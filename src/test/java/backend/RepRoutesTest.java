package backend;

import static org.junit.Assert.assertEquals;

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

/** The report endpoints of the backend stand-in are computed from the stored sessions, expenses and clients. */
public class RepRoutesTest {

    @Test
    public void reportsFollowTheStoredRecords() throws IOException {
        BackendServer server = BackendServer.start();
        server.addMaster("reports@mail.example", "secret1");
        String key = call("POST", "/master/login?email=reports%40mail.example&password=secret1", null)
                .getAsJsonObject().get("session_key").getAsString();
        String q = "?session_key=" + key;
        LocalDate today = LocalDate.now();

        int anna = call("POST", "/master/contacts" + q, "{\"contact\":{\"name\":\"Анна\"}}").getAsJsonObject().get("id").getAsInt();
        int olga = call("POST", "/master/contacts" + q, "{\"contact\":{\"name\":\"Ольга\",\"profile_id\":77}}").getAsJsonObject().get("id").getAsInt();
        call("POST", "/master/events" + q, "{\"date\":\"" + today + "\",\"received_money\":\"1500\",\"contact_id\":\"" + anna
                + "\",\"state\":\"done\",\"event_services_attributes\":[{\"name\":\"Стрижка\",\"price_with_discount\":1000},"
                + "{\"name\":\"Укладка\",\"price_with_discount\":300}]}");
        call("POST", "/master/events" + q, "{\"date\":\"" + today.minusDays(200) + "\",\"received_money\":\"500\",\"contact_id\":\""
                + olga + "\",\"state\":\"done\"}");
        call("POST", "/master/events" + q, "{\"date\":\"" + today + "\",\"received_money\":\"900\",\"contact_id\":\"" + olga
                + "\",\"state\":\"canceled\"}");
        call("POST", "/master/expenses" + q, "{\"expense\":{\"amount\":\"400\",\"date\":\"" + today + "\"}}");
        String period = q + "&from=" + today.withDayOfMonth(1) + "&to=" + today;

        JsonObject income = call("GET", "/master/reports/total_income_and_sessions" + period, null).getAsJsonObject();
        assertEquals(1, income.get("sessions").getAsInt());
        assertEquals(1500, income.get("income").getAsInt());
        assertEquals(1100, call("GET", "/master/reports/total_income_and_expenses" + period, null).getAsJsonObject().get("profit").getAsInt());

        JsonObject month = call("GET", "/master/reports/total_income_and_expenses_consolidated" + period, null).getAsJsonObject()
                .getAsJsonObject(today.toString().substring(0, 7));
        assertEquals(1300, month.get("plan").getAsInt());
        assertEquals(400, month.get("expenses").getAsInt());

        JsonObject services = call("GET", "/master/reports/total_income_grouped_by_service_names" + period, null).getAsJsonObject();
        assertEquals(1000, services.get("Стрижка").getAsInt());
        assertEquals(200, services.get("Другое").getAsInt());

        JsonObject visits = call("GET", "/master/reports/about_visits" + period, null).getAsJsonObject();
        assertEquals(1, visits.getAsJsonObject("events").get("total").getAsInt());
        assertEquals(1, visits.getAsJsonObject("clients").getAsJsonObject("new").get("total").getAsInt());

        JsonObject clients = call("GET", "/master/reports/about_clients" + q, null).getAsJsonObject().getAsJsonObject("clients");
        assertEquals(2, clients.get("total").getAsInt());
        assertEquals(anna, clients.getAsJsonObject("new").getAsJsonArray("clients").get(0).getAsJsonObject().get("contact_id").getAsInt());
        assertEquals(olga, clients.getAsJsonObject("lost").getAsJsonArray("clients").get(0).getAsJsonObject().get("contact_id").getAsInt());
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
