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
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Loyalty answers of the backend stand-in: discounts' state, catalogue placement, partner promo codes. */
public class LoyRoutesTest {

    @Test
    public void discountsAndCatalogue() throws IOException {
        BackendServer server = BackendServer.start();
        int master = server.addMaster("loy@mail.example", "secret1");
        String s = "session_key=" + call(200, "POST", "/master/login?email=loy%40mail.example&password=secret1")
                .getAsJsonObject().get("session_key").getAsString();

        int service = id(call(200, "POST", "/master/services?" + s + "&service%5Bname%5D=Cut&service%5Bprice%5D=1000"));
        call(422, "POST", "/master/services/discounts?" + s + "&discount%5Bprice%5D=800.0");
        int current = id(call(200, "POST", "/master/services/discounts?" + s + "&discount%5Bservice_id%5D=" + service
                + "&discount%5Bprice%5D=800.0&discount%5Bends_at%5D=2099-01-01"));
        call(200, "POST", "/master/services/discounts?" + s + "&discount%5Bservice_id%5D=" + service
                + "&discount%5Bprice%5D=700.0&discount%5Bends_at%5D=2001-01-01");
        JsonArray discounts = call(200, "GET", "/master/services/discounts?" + s).getAsJsonArray();
        assertEquals(2, discounts.size());
        for (JsonElement d : discounts) {
            assertEquals(id(d) == current, d.getAsJsonObject().get("is_active").getAsBoolean());
        }

        JsonObject status = call(200, "GET", "/master/marketplace/status?" + s).getAsJsonObject();
        assertEquals("out", status.get("marketplace_status").getAsString());
        assertTrue(status.getAsJsonObject("marketplace_recommendations").has("at_least_10_photo"));
        JsonObject refused = call(422, "POST", "/master/marketplace/request_for_placement?" + s).getAsJsonObject();
        assertTrue(refused.getAsJsonObject("marketplace_errors").has("avatar_presence"));
        assertTrue(refused.getAsJsonObject("errors").getAsJsonArray("marketplace_status").isEmpty());

        call(200, "PUT", "/master?" + s + "&avatar=a.jpg&cover_photo=c.jpg&address=Street%201&place=1&about=Hello"
                + "&is_web_ordering=true&master_kinds%5B%5D=2");
        for (int i = 0; i < 5; i++) {
            server.store.insert(master, "/master/galleries", new JsonObject());
            server.store.insert(master, "/master/events", new JsonObject());
        }
        assertEquals("in_review", call(200, "POST", "/master/marketplace/request_for_placement?" + s
                + "&referral_promocode=FRIEND").getAsJsonObject().get("marketplace_status").getAsString());
        call(422, "POST", "/master/marketplace/hide?" + s);
        // The moderators' decision is the test's to make.
        server.store.master(master).addProperty("marketplace_status", "approved");
        assertEquals("hidden", call(200, "POST", "/master/marketplace/hide?" + s).getAsJsonObject()
                .get("marketplace_status").getAsString());
        assertEquals("approved", call(200, "POST", "/master/marketplace/unhide?" + s).getAsJsonObject()
                .get("marketplace_status").getAsString());
    }

    @Test
    public void partnerPromocodes() throws IOException {
        BackendServer server = BackendServer.start();
        int master = server.addMaster("partner@mail.example", "secret1");
        String s = "session_key=" + call(200, "POST", "/master/login?email=partner%40mail.example&password=secret1")
                .getAsJsonObject().get("session_key").getAsString();
        JsonObject offer = new JsonObject();
        offer.addProperty("partner_name", "Shop");
        offer.addProperty("use_storage", true);
        offer.addProperty("is_read", false);
        JsonArray codes = new JsonArray();
        codes.add("A1");
        offer.add("promocodes", codes);
        int id = id(server.store.insert(master, "/master/partner_offers", offer));

        assertEquals("A1", call(200, "POST", "/master/partner_offers/" + id + "/get_promocode?" + s).getAsJsonObject()
                .get("promocode").getAsString());
        assertEquals("A1", call(200, "POST", "/master/partner_offers/" + id + "/get_promocode?" + s).getAsJsonObject()
                .get("promocode").getAsString());
        assertFalse(server.store.find(master, "/master/partner_offers", id).get("is_read").getAsBoolean());
        call(200, "POST", "/master/partner_offers/" + id + "/read?" + s);
        assertTrue(server.store.find(master, "/master/partner_offers", id).get("is_read").getAsBoolean());
    }

    static int id(JsonElement record) {
        return record.getAsJsonObject().get("id").getAsInt();
    }

    static JsonElement call(int status, String method, String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(BackendServer.endpoint() + path).openConnection();
        connection.setRequestMethod(method);
        assertEquals(method + " " + path, status, connection.getResponseCode());
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return JsonParser.parseString(out.toString(StandardCharsets.UTF_8));
    }
}
