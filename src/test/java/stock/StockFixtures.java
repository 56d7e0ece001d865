package stock;

import com.google.gson.JsonObject;

import java.math.BigDecimal;

import app.api.callbacks.SalonRepository;
import ru.dalvetix.model.stock.StockItem;
import testing.SignedInMaster;

/** Stock records of the signed-in master, made through the app's own save call. */
final class StockFixtures {
    private StockFixtures() {
    }

    /** An item saved the way the item editor saves it (price in hundredths, as the editor stores it). */
    static StockItem item(SignedInMaster master, String name, int price) {
        StockItem item = new StockItem();
        item.name = name;
        item.price = BigDecimal.valueOf(price);
        SignedInMaster.Result<StockItem> result = new SignedInMaster.Result<>();
        SalonRepository.getInstance().saveStockItem(item, result);
        SignedInMaster.waitFor("item saved", () -> result.done);
        if (result.error != null) {
            throw new AssertionError("item not saved: " + result.error);
        }
        return result.value;
    }

    static JsonObject record(SignedInMaster master, int itemId) {
        for (JsonObject r : master.server.records(master.masterId, "/master/stock/items")) {
            if (r.get("id").getAsInt() == itemId) {
                return r;
            }
        }
        throw new AssertionError("no item " + itemId);
    }

    static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        SignedInMaster.waitFor("pause", () -> System.currentTimeMillis() > end);
    }
}
