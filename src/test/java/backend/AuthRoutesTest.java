package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Password recovery and social sign-in of the backend stand-in, as the sign-in screens call them. */
public class AuthRoutesTest {

    @Test
    public void recoveryByPhoneTextsANewPassword() throws IOException {
        BackendServer server = BackendServer.start();
        int id = server.addMaster("recover@mail.example", "secret1");
        server.store.master(id).addProperty("phone", "+79001112233");

        assertEquals(404, status("POST", "/master/send_registration_info?phone=%2B79990000000"));
        assertEquals(200, status("POST", "/master/send_registration_info?phone=%2B79001112233"));
        String sms = AuthRoutes.sentMessage(id);
        String password = sms.substring(sms.lastIndexOf(' ') + 1);
        assertTrue(sms.contains("recover@mail.example"));

        assertEquals(422, status("POST", "/master/login?email=recover%40mail.example&password=secret1"));
        assertEquals(200, status("POST", "/master/login?email=recover%40mail.example&password=" + password));
    }

    @Test
    public void recoveryByEmailSendsALink() throws IOException {
        BackendServer server = BackendServer.start();
        int id = server.addMaster("link@mail.example", "secret1");
        assertEquals(404, status("POST", "/password_recovery/send_instructions?email=nobody%40mail.example"));
        assertEquals(200, status("POST", "/password_recovery/send_instructions?email=link%40mail.example"));
        assertTrue(AuthRoutes.sentMessage(id).contains("/password_recovery/"));
    }

    @Test
    public void socialSignInCreatesOneMasterPerAccount() throws IOException {
        BackendServer.start();
        JsonObject first = json("GET", "/master/auth/vkontakte?access_token=vk-token-1");
        JsonObject again = json("GET", "/master/auth/vkontakte?access_token=vk-token-1");
        JsonObject other = json("GET", "/master/auth/facebook?access_token=vk-token-1");
        assertEquals(first.get("id").getAsInt(), again.get("id").getAsInt());
        assertNotEquals(first.get("id").getAsInt(), other.get("id").getAsInt());
        assertNotEquals(first.get("session_key").getAsString(), again.get("session_key").getAsString());
        assertNotNull(first.getAsJsonObject("master"));
        // the new master still has to register
        assertTrue(!first.getAsJsonObject("master").has("registration_status"));
        assertEquals(200, status("GET", "/master/me?session_key=" + again.get("session_key").getAsString()));
        assertEquals(422, status("GET", "/master/auth/vkontakte"));
    }

    private static int status(String method, String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(BackendServer.endpoint() + path).openConnection();
        connection.setRequestMethod(method);
        return connection.getResponseCode();
    }

    private static JsonObject json(String method, String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(BackendServer.endpoint() + path).openConnection();
        connection.setRequestMethod(method);
        assertEquals(200, connection.getResponseCode());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(out);
        }
        JsonElement element = JsonParser.parseString(out.toString(StandardCharsets.UTF_8));
        return element.getAsJsonObject();
    }
}
