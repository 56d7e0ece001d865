package stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.model.stock.VeltaVio;
import ru.dalvetix.screens.stock.brand.VeltaVioListActivity;
import ru.dalvetix.screens.stock.sockdetails.StockDetailsActivity;
import ru.dalvetix.screens.stock.stocks.StockCategoriesTreeActivity;
import testing.SignedInMaster;

/**
 * Jobs 75 and 77: a new item is made in the item editor (opened from the balances list), its stock
 * and category picked in the stocks tree, its brand from the brand list.
 */
@RunWith(RobolectricTestRunner.class)
public class StockItemTest {

    @Test
    public void newItemWithCategoryFromTreeIsSaved() {
        SignedInMaster master = SignedInMaster.create();
        JsonObject stock = record("name", "Основной склад");
        stock.addProperty("active", true);
        int stockId = master.insert("/master/stocks", stock).get("id").getAsInt();
        JsonObject category = record("name", "Лаки");
        category.addProperty("active", true);
        category.addProperty("stock_id", stockId);
        int categoryId = master.insert("/master/stocks/" + stockId + "/item_categories", category).get("id").getAsInt();
        int brandId = master.insert("/master/stock/item_brands", record("name", "Луи")).get("id").getAsInt();

        // the balances list's "new item" (StockDetailsActivity.start with no item)
        Activity editor = Robolectric.buildActivity(StockDetailsActivity.class,
                new Intent(master.app, StockDetailsActivity.class)).setup().get();
        ShadowActivity screen = shadowOf(editor);

        // the category field opens the stocks tree; the category row is picked there
        editor.findViewById(R.id.stock_details_category).performClick();
        ShadowActivity.IntentForResult treeIntent = screen.getNextStartedActivityForResult();
        assertEquals(StockCategoriesTreeActivity.class.getName(), treeIntent.intent.getComponent().getClassName());
        Activity tree = Robolectric.buildActivity(StockCategoriesTreeActivity.class, treeIntent.intent).setup().get();
        RecyclerView list = tree.findViewById(R.id.list_view);
        View stockRow = row(list, "Основной склад");
        if (find(list, "Лаки") == null) {
            stockRow.findViewById(R.id.expand_click).performClick();
        }
        row(list, "Лаки").findViewById(R.id.select_click).performClick();
        assertTrue(tree.isFinishing());
        screen.receiveResult(treeIntent.intent, Activity.RESULT_OK, shadowOf(tree).getResultIntent());
        assertEquals("Основной склад, Лаки", ((TextView) editor.findViewById(R.id.stock_details_category)).getText().toString());

        VeltaVio brand = new VeltaVio();
        brand.id = brandId;
        brand.name = "Луи";
        editor.findViewById(R.id.stock_details_brand).performClick();
        ShadowActivity.IntentForResult brands = screen.getNextStartedActivityForResult();
        assertEquals(VeltaVioListActivity.class.getName(), brands.intent.getComponent().getClassName());
        screen.receiveResult(brands.intent, Activity.RESULT_OK,
                new Intent().putExtra(VeltaVioListActivity.EXTRA_RESULT_BRAND, brand));

        TextView name = editor.findViewById(R.id.stock_details_name);
        name.setText("Ла");
        ((TextView) editor.findViewById(R.id.stock_details_remains)).setText("4");
        ((TextView) editor.findViewById(R.id.stock_details_price)).setText("250");
        screen.clickMenuItem(R.id.action_stock_accept);
        // a name shorter than 3 letters is refused
        StockFixtures.idle(300);
        assertTrue(items(master).isEmpty());

        name.setText("Лак красный");
        StockFixtures.idle(600); // the accept item ignores a second tap within half a second
        screen.clickMenuItem(R.id.action_stock_accept);
        SignedInMaster.waitFor("item saved", () -> !items(master).isEmpty());
        JsonObject saved = items(master).get(0);
        assertEquals("Лак красный", saved.get("name").getAsString());
        assertEquals(stockId, saved.get("stock_id").getAsInt());
        assertEquals(categoryId, saved.get("stock_item_category_id").getAsInt());
        assertEquals(brandId, saved.get("stock_item_brand_id").getAsInt());
        assertEquals(4, saved.get("quantity").getAsInt());
        assertEquals(25000, saved.get("price").getAsInt());
        SignedInMaster.waitFor("editor closed", editor::isFinishing);
    }

    static JsonObject record(String field, String value) {
        JsonObject r = new JsonObject();
        r.addProperty(field, value);
        return r;
    }

    static View row(RecyclerView list, String title) {
        View[] found = new View[1];
        SignedInMaster.waitFor("row " + title, () -> (found[0] = find(list, title)) != null);
        return found[0];
    }

    static View find(RecyclerView list, String title) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.text);
            if (text != null && title.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static List<JsonObject> items(SignedInMaster master) {
        return master.server.records(master.masterId, "/master/stock/items");
    }
}
