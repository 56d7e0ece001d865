package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The stock answers of the backend stand-in: names, quantities, balances, report and expenses follow the stored records. */
public class StockRoutesTest {

    @Test
    public void stockFlow() throws IOException {
        BackendServer server = BackendServer.start();
        server.addMaster("stock@mail.example", "secret1");
        String key = call("POST", "/master/login?email=stock%40mail.example&password=secret1").getAsJsonObject()
                .get("session_key").getAsString();
        String s = "session_key=" + key;

        int stock = id(call("POST", "/master/stocks?" + s + "&name=Main&active=true"));
        int category = id(call("POST", "/master/stocks/" + stock + "/item_categories?" + s + "&name=Hair&active=true"));
        int brand = id(call("POST", "/master/stock/item_brands?" + s + "&name=Brand&active=true"));
        JsonObject item = call("POST", "/master/stock/items?" + s + "&name=Shampoo&stock_id=" + stock
                + "&stock_item_category_id=" + category + "&stock_item_brand_id=" + brand + "&price=15000.00&quantity=2").getAsJsonObject();
        assertEquals("Hair", item.get("stock_item_category_name").getAsString());
        int itemId = id(item);

        JsonObject stocks = call("GET", "/master/stocks?" + s + "&paginate=false&with_categories=all").getAsJsonObject();
        assertEquals("Hair", stocks.getAsJsonArray("stocks").get(0).getAsJsonObject()
                .getAsJsonArray("stock_item_categories").get(0).getAsJsonObject().get("name").getAsString());

        call("POST", "/master/stock/items/" + itemId + "/income?" + s + "&quantity=5&total_price=50000&datetime=2024-03-01");
        JsonObject sale = call("POST", "/master/stock/items/" + itemId + "/outcome_sell?" + s + "&quantity=3&datetime=2024-03-02")
                .getAsJsonObject();
        assertEquals(4, sale.getAsJsonObject("stock_item").get("quantity").getAsInt());
        assertEquals(45000, sale.getAsJsonObject("stock_movement").get("total_price").getAsInt());

        JsonObject balances = call("GET", "/master/stock/items/" + itemId + "/balances?" + s
                + "&paginate=true&page=1&per_page=10&with_movements=true").getAsJsonObject();
        JsonObject latest = balances.getAsJsonArray("stock_balances").get(0).getAsJsonObject();
        assertEquals(7, latest.get("quantity_before").getAsInt());
        assertEquals(4, latest.get("quantity_after").getAsInt());

        JsonObject summary = call("GET", "/master/reports/stock_items?" + s + "&from=2024-03-01&to=2024-03-31")
                .getAsJsonObject().getAsJsonObject("report").getAsJsonObject("stats").getAsJsonObject("summary")
                .getAsJsonObject("stock_movements");
        assertEquals(50000, summary.getAsJsonObject("income").get("total_price").getAsInt());
        assertEquals(3, summary.getAsJsonObject("outcome_sell").get("quantity").getAsInt());

        int expenseCategory = id(call("POST", "/master/expense_categories?" + s + "&expense_category%5Bname%5D=Rent"));
        call("POST", "/master/expenses?" + s + "&expense%5Bamount%5D=1000.00&expense%5Bdate%5D=2024-03-05"
                + "&expense%5Bexpense_category_id%5D=" + expenseCategory);
        JsonObject expense = call("GET", "/master/expenses?" + s + "&from=2024-03-01&to=2024-03-31").getAsJsonArray()
                .get(0).getAsJsonObject();
        assertEquals("Rent", expense.getAsJsonObject("expense_category").get("name").getAsString());
        assertTrue(expense.get("photo_versions").isJsonNull());
    }

    private static int id(JsonElement record) {
        return record.getAsJsonObject().get("id").getAsInt();
    }

    private static JsonElement call(String method, String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(BackendServer.endpoint() + path).openConnection();
        connection.setRequestMethod(method);
        assertEquals(200, connection.getResponseCode());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        connection.getInputStream().transferTo(out);
        return JsonParser.parseString(out.toString(StandardCharsets.UTF_8));
    }
}
