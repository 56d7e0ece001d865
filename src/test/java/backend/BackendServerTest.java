package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Signs in to the backend stand-in over HTTP the way the app does; the API client joins it in a later step. */
public class BackendServerTest {

    @Test
    public void loginAndUseSession() throws IOException {
        BackendServer server = BackendServer.start();
        int id = server.addMaster("master@mail.example", "secret1");

        JsonObject login = call("POST", "/master/login?email=master%40mail.example&password=secret1").getAsJsonObject();
        String key = login.get("session_key").getAsString();
        assertEquals(id, login.getAsJsonObject("master").get("id").getAsInt());

        call("POST", "/master/contacts?session_key=" + key + "&contact%5Bfirst_name%5D=Anna");
        JsonObject contacts = call("GET", "/master/contacts?session_key=" + key).getAsJsonObject();
        assertEquals("Anna", contacts.getAsJsonArray("contacts").get(0).getAsJsonObject().get("first_name").getAsString());
        assertFalse(call("GET", "/master/paid_functions?session_key=" + key).getAsJsonObject()
                .getAsJsonObject("storage").get("allowed").getAsBoolean());
        assertEquals(401, status("GET", "/master/me?session_key=wrong"));
    }

    private static com.google.gson.JsonElement call(String method, String path) throws IOException {
        HttpURLConnection connection = open(method, path);
        assertEquals(200, connection.getResponseCode());
        return JsonParser.parseString(read(connection.getInputStream()));
    }

    private static int status(String method, String path) throws IOException {
        return open(method, path).getResponseCode();
    }

    private static HttpURLConnection open(String method, String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(BackendServer.endpoint() + path).openConnection();
        connection.setRequestMethod(method);
        return connection;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
