package stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.api.callbacks.SalonRepository;
import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.MainActivity;
import testing.SignedInMaster;

/** Job 75: the drawer's "Stock" shows the balances of the stocks' items (a paid master). */
@RunWith(RobolectricTestRunner.class)
public class StockBalancesTest {

    @Test
    public void drawerStockShowsItemBalances() {
        SignedInMaster master = SignedInMaster.create();
        master.server.setPaid(master.masterId, true);
        SignedInMaster.Result<Object> me = new SignedInMaster.Result<>();
        SalonRepository.getInstance().loadMe((retrofit.Callback) me, true);
        SignedInMaster.waitFor("paid master", () -> me.done && GlobalData.getInstance().getCurrentMaster().is_pro);
        JsonObject stock = StockItemTest.record("name", "Основной склад");
        stock.addProperty("active", true);
        int stockId = master.insert("/master/stocks", stock).get("id").getAsInt();
        JsonObject item = StockItemTest.record("name", "Лак красный");
        item.addProperty("stock_id", stockId);
        item.addProperty("quantity", 7);
        item.addProperty("price", 10000);
        item.addProperty("active", true);
        master.insert("/master/stock/items", item);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(master.app, MainActivity.class)).setup().get();
        main.navigationDrawer.selectItem(main.navigationDrawer.titles.indexOf(main.getString(R.string.title_stock)));

        RecyclerView[] list = new RecyclerView[1];
        SignedInMaster.waitFor("balances shown", () -> (list[0] = main.findViewById(R.id.list)) != null);
        View stockRow = StockItemTest.row(list[0], "Основной склад");
        if (find(list[0]) == null) {
            stockRow.findViewById(R.id.expand_click).performClick();
        }
        View[] row = new View[1];
        SignedInMaster.waitFor("item row", () -> (row[0] = find(list[0])) != null);
        String count = ((TextView) row[0].findViewById(R.id.count)).getText().toString();
        assertTrue(count, count.startsWith("7"));
    }

    static View find(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            if (name != null && "Лак красный".equals(name.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
