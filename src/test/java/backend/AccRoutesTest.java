package backend;

import static backend.LoyRoutesTest.call;
import static backend.LoyRoutesTest.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.IOException;

/** Money answers of the backend stand-in: currency, prepayment settings, card, balance and withdrawal. */
public class AccRoutesTest {

    @Test
    public void prepaymentCardAndWithdrawal() throws IOException {
        BackendServer server = BackendServer.start();
        int master = server.addMaster("acc@mail.example", "secret1");
        String s = "session_key=" + call(200, "POST", "/master/login?email=acc%40mail.example&password=secret1")
                .getAsJsonObject().get("session_key").getAsString();

        assertEquals(6, call(200, "GET", "/common/currencies").getAsJsonArray().size());
        assertEquals("€", call(200, "PUT", "/master/set_currency?" + s + "&currency_id=3").getAsJsonObject()
                .getAsJsonObject("currency").get("name").getAsString());
        call(422, "PUT", "/master/set_currency?" + s + "&currency_id=99");

        JsonObject settings = call(200, "PUT", "/master/prepayment_settings?" + s
                + "&accept=true&all%5Baccept%5D=true&all%5Bpercents%5D=30&new%5Baccept%5D=false&new%5Bpercents%5D=50")
                .getAsJsonObject();
        assertTrue(settings.get("accept").getAsBoolean());
        assertEquals(30, settings.getAsJsonObject("all").get("percents").getAsInt());
        call(422, "PUT", "/master/prepayment_settings?" + s + "&own%5Bpercents%5D=0");

        JsonObject link = call(200, "POST", "/master/bank_services/authorize_card_with_form?" + s).getAsJsonObject();
        int payment = link.get("payment_id").getAsInt();
        assertTrue(link.get("charge_link").getAsString().contains("/bank/forms/" + payment));
        call(422, "POST", "/bank/forms/" + payment + "?" + s + "&card_number=4111111111111112");
        assertEquals("success", call(200, "POST", "/bank/forms/" + payment + "?" + s + "&card_number=4111111111111111")
                .getAsJsonObject().get("status").getAsString());
        JsonArray methods = call(200, "GET", "/master/payment_methods?" + s).getAsJsonArray();
        assertEquals("**** 1111", methods.get(0).getAsJsonObject().get("number_mask").getAsString());

        JsonObject event = server.store.insert(master, "/master/events", new JsonObject());
        JsonObject prepayment = new JsonObject();
        prepayment.addProperty("operation_type", "prepayment");
        prepayment.addProperty("status", "success");
        prepayment.addProperty("amount", 100000);
        prepayment.add("event_id", event.get("id"));
        server.store.insert(master, "/master/service_payments", prepayment);
        assertEquals(100000, call(200, "GET", "/master/events/" + id(event) + "/payments?" + s).getAsJsonObject()
                .getAsJsonObject("amount").get("success").getAsInt());
        assertTrue(call(200, "POST", "/master/events/" + id(event) + "/confirm?" + s).getAsJsonObject()
                .getAsJsonArray("confirmed").toString().contains("master"));

        JsonObject account = call(200, "GET", "/master/saving_accounts?" + s).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(100000, account.get("amount").getAsInt());
        String accountPath = "/master/saving_accounts/" + id(account);
        assertEquals(1500, call(200, "GET", accountPath + "/calculate_charge_amount?" + s + "&amount=50000")
                .getAsJsonObject().get("service_fee_amount").getAsInt());
        call(422, "GET", accountPath + "/calculate_charge_amount?" + s + "&amount=200000");
        call(200, "POST", accountPath + "/charge_amount?" + s + "&amount=50000");
        assertEquals(50000, call(200, "GET", accountPath + "?" + s).getAsJsonObject().get("amount").getAsInt());
        JsonObject payments = call(200, "GET", "/master/service_payments?" + s + "&paginate=true&page=1&per_page=10")
                .getAsJsonObject();
        assertEquals(3, payments.getAsJsonArray("service_payments").size());

        // The paid plan stays closed: nothing here makes the master paid.
        assertFalse(call(200, "GET", "/master/paid_functions?" + s).getAsJsonObject().getAsJsonObject("storage")
                .get("allowed").getAsBoolean());
    }
}
