package stock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;


import java.time.Duration;
import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.screens.MainActivity;
import testing.MainScreen;
import testing.SignedInMaster;
import ui.stock.StockFragment;

/** The stock screens as the user reaches them, and stock records of the master in the stand-in. */
final class StockScreens {
    private StockScreens() {
    }

    /** The drawer's "Stock" of a paid master's main screen. */
    static StockFragment stock(SignedInMaster master) {
        master.server.setPaid(master.masterId, true);
        MainActivity main = MainScreen.main(master, "storage");
        return (StockFragment) MainScreen.drawer(main, R.string.title_stock);
    }

    /** The row of the list whose view with the id shows the text, once it is there. */
    static View row(RecyclerView list, int textId, String text) {
        View[] found = new View[1];
        SignedInMaster.waitFor("row " + text, () -> (found[0] = find(list, textId, text)) != null);
        return found[0];
    }

    static View find(RecyclerView list, int textId, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(textId);
            if (view != null && text.equals(view.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The item's row in the balances list, its stock's group opened first as the user does. */
    static View itemRow(StockFragment stock, String stockName, String itemName) {
        RecyclerView list = stock.remainsFragment.recyclerView;
        View group = row(list, R.id.text, stockName);
        if (find(list, R.id.name, itemName) == null) {
            group.findViewById(R.id.expand_click).performClick();
        }
        return row(list, R.id.name, itemName);
    }

    static JsonObject named(String name) {
        JsonObject record = new JsonObject();
        record.addProperty("name", name);
        record.addProperty("active", true);
        return record;
    }

    /** A stock of the master in the stand-in. */
    static int stock(SignedInMaster master, String name) {
        return master.insert("/master/stocks", named(name)).get("id").getAsInt();
    }

    /** An item of the stock in the stand-in (price in hundredths, as the app stores it). */
    static int item(SignedInMaster master, int stockId, String name, int price, int quantity) {
        JsonObject item = named(name);
        item.addProperty("stock_id", stockId);
        item.addProperty("price", price);
        item.addProperty("quantity", quantity);
        item.addProperty("unit", "pc");
        return master.insert("/master/stock/items", item).get("id").getAsInt();
    }

    static JsonObject record(SignedInMaster master, String collection, int id) {
        for (JsonObject r : records(master, collection)) {
            if (r.get("id").getAsInt() == id) {
                return r;
            }
        }
        throw new AssertionError("no record " + id + " in " + collection);
    }

    static List<JsonObject> records(SignedInMaster master, String collection) {
        return master.server.records(master.masterId, collection);
    }

    /** The user waits a moment: real time passes, and the main looper's clock with it (delayed posts run). */
    static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        SignedInMaster.waitFor("pause", () -> System.currentTimeMillis() > end);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
