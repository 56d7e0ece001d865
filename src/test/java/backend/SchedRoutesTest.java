package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

/** The schedule endpoints of the backend stand-in compute free time from the stored schedule. */
public class SchedRoutesTest {

    @Test
    public void freeTimeFollowsWeekDaySchedulesDaysOffAndEvents() throws IOException {
        BackendServer server = BackendServer.start();
        server.addMaster("schedule@mail.example", "secret1");
        String key = call("POST", "/master/login?email=schedule%40mail.example&password=secret1", null)
                .getAsJsonObject().get("session_key").getAsString();

        // Mondays 9:00-13:00 (slots 36..51)
        call("POST", "/master/work_slots?session_key=" + key, "{\"mon\":[{\"start\":36,\"end\":52}]}");
        LocalDate monday = LocalDate.now().plusDays(14).with(TemporalAdjusters.next(DayOfWeek.MONDAY));
        LocalDate nextMonday = monday.plusDays(7);
        LocalDate tuesday = monday.plusDays(1);

        JsonArray free = call("GET", "/master/free_slots?session_key=" + key + "&date=" + monday, null).getAsJsonArray();
        assertEquals(16, free.size());
        assertEquals(36, free.get(0).getAsInt());
        assertEquals(0, call("GET", "/master/free_slots?session_key=" + key + "&date=" + tuesday, null).getAsJsonArray().size());

        // a session 10:00-11:00 takes slots 40..43; an hour-long booking fits at 36 and from 44 to 48
        call("POST", "/master/events?session_key=" + key,
                "{\"date\":\"" + monday + "T10:00:00\",\"start_slot\":10.0,\"end_slot\":11.0,\"state\":\"accepted\"}");
        JsonObject byHour = call("GET", "/master/free_slots_for_period_by_duration?session_key=" + key
                + "&from=" + monday + "&to=" + tuesday + "&duration=1.0", null).getAsJsonObject();
        JsonArray mondayStarts = byHour.getAsJsonArray(monday.toString());
        assertEquals(36, mondayStarts.get(0).getAsInt());
        assertFalse(mondayStarts.contains(new JsonPrimitive(37)));
        assertTrue(mondayStarts.contains(new JsonPrimitive(48)));
        assertEquals(0, byHour.getAsJsonArray(tuesday.toString()).size());

        // next Monday gets its own schedule; a day off empties this Monday
        call("POST", "/master/day_schedules?session_key=" + key,
                "{\"day_schedules\":[{\"day\":\"" + nextMonday + "T00:00:00\",\"work_slots\":[60,61,62,63]}]}");
        call("POST", "/master/day_schedules?session_key=" + key,
                "{\"day_schedules\":[{\"day\":\"" + nextMonday + "\",\"add_closed_slots\":[63]}]}");
        assertEquals("[60,61,62]", call("GET", "/master/free_slots?session_key=" + key + "&date=" + nextMonday, null).toString());
        JsonArray days = call("GET", "/master/day_schedules?session_key=" + key + "&from=" + monday + "&to=" + nextMonday, null).getAsJsonArray();
        assertEquals(1, days.size());

        call("POST", "/master/dayoffs?session_key=" + key + "&date=" + monday, null);
        JsonObject available = call("GET", "/master/available_days?session_key=" + key
                + "&from=" + monday + "&to=" + nextMonday + "&duration=0.5", null).getAsJsonObject();
        // true = no room on that day
        assertTrue(available.get(monday.toString()).getAsBoolean());
        assertFalse(available.get(nextMonday.toString()).getAsBoolean());

        call("DELETE", "/master/day_schedules/work_slots?session_key=" + key + "&day_schedules=" + nextMonday, null);
        assertEquals(16, call("GET", "/master/free_slots?session_key=" + key + "&date=" + nextMonday, null).getAsJsonArray().size());

        // the image of the free time is a JPEG
        HttpURLConnection image = (HttpURLConnection) new URL(BackendServer.endpoint()
                + "/master/left_slots_as_image?session_key=" + key + "&from=" + monday + "&to=" + nextMonday).openConnection();
        assertEquals(200, image.getResponseCode());
        assertEquals("image/jpeg", image.getContentType());
        byte[] bytes = image.getInputStream().readAllBytes();
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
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
