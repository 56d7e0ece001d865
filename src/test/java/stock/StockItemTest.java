package stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.connection.ConnectionManager;
import ru.dalvetix.R;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.stock.brand.VeltaVioListActivity;
import ru.dalvetix.screens.stock.sockdetails.StockDetailsActivity;
import ru.dalvetix.screens.stock.stocks.StockCategoriesTreeActivity;
import testing.MainScreen;
import testing.Screens;
import testing.SignedInMaster;
import ui.stock.StockFragment;

/**
 * A new item is made in the item editor (opened from the balances list's menu), its
 * stock and category picked in the stocks tree, its brand from the brand list.
 */
@RunWith(RobolectricTestRunner.class)
public class StockItemTest {

    @Test
    public void newItemWithCategoryFromTreeIsSaved() {
        SignedInMaster master = SignedInMaster.create();
        int stockId = StockScreens.stock(master, "Основной склад");
        JsonObject category = StockScreens.named("Лаки");
        category.addProperty("stock_id", stockId);
        int categoryId = master.insert("/master/stocks/" + stockId + "/item_categories", category).get("id").getAsInt();
        int brandId = master.insert("/master/stock/item_brands", StockScreens.named("Луи")).get("id").getAsInt();
        StockScreens.item(master, stockId, "Шампунь", 5000, 2);

        // the balances list (its stock opened) and its "new item" menu item, which opens the item editor
        StockFragment stock = StockScreens.stock(master);
        StockScreens.itemRow(stock, "Основной склад", "Шампунь");
        Screens.menu(stock.getActivity(), R.id.action_add_stock);
        StockDetailsActivity editor = Screens.next(stock.getActivity(), StockDetailsActivity.class);

        // the category field opens the stocks tree; the category row is picked there
        pickCategory(editor);
        assertEquals("Основной склад, Лаки", ((TextView) editor.findViewById(R.id.stock_details_category)).getText().toString());

        // the brand field opens the brand list; the brand is picked there
        pickBrand(editor);
        assertEquals("Луи", ((TextView) editor.findViewById(R.id.stock_details_brand)).getText().toString());

        TextView name = editor.findViewById(R.id.stock_details_name);
        name.setText("Ла");
        ((TextView) editor.findViewById(R.id.stock_details_remains)).setText("4");
        ((TextView) editor.findViewById(R.id.stock_details_price)).setText("250");
        Screens.menu(editor, R.id.action_stock_accept);
        // a name shorter than 3 letters is refused, and the name field says so
        assertEquals("Название слишком короткое", String.valueOf(name.getError()));
        StockScreens.idle(300);
        assertEquals(1, items(master).size());

        name.setText("Лак красный");
        StockScreens.idle(600); // the accept item ignores a second tap within half a second
        Screens.menu(editor, R.id.action_stock_accept);
        SignedInMaster.waitFor("item saved", () -> items(master).size() == 2);
        JsonObject saved = items(master).get(1);
        assertEquals("Лак красный", saved.get("name").getAsString());
        assertEquals(stockId, saved.get("stock_id").getAsInt());
        assertEquals(categoryId, saved.get("stock_item_category_id").getAsInt());
        assertEquals(brandId, saved.get("stock_item_brand_id").getAsInt());
        assertEquals(4, saved.get("quantity").getAsInt());
        assertEquals(25000, saved.get("price").getAsInt());
        SignedInMaster.waitFor("editor closed", editor::isFinishing);
        // the balances list takes the editor's result: the new item is listed under its stock
        Screens.result(stock.getActivity(), editor);
        StockScreens.row(stock.remainsFragment.recyclerView, R.id.name, "Лак красный");
        // the stock's rows are listed once: its header and its two items (the new one sorting first)
        assertEquals(3, stock.remainsFragment.recyclerView.getAdapter().getItemCount());
    }

    /** The balances list could not be loaded (no answer); the item made from its menu is listed all the same. */
    @Test
    public void newItemIsListedAfterTheListFailedToLoad() {
        SignedInMaster master = SignedInMaster.create();
        int stockId = StockScreens.stock(master, "Основной склад");
        JsonObject category = StockScreens.named("Лаки");
        category.addProperty("stock_id", stockId);
        master.insert("/master/stocks/" + stockId + "/item_categories", category);
        master.insert("/master/stock/item_brands", StockScreens.named("Луи"));

        master.server.setPaid(master.masterId, true);
        MainActivity main = MainScreen.main(master, "storage");
        master.server.setUnreachable(true);
        StockFragment stock = (StockFragment) MainScreen.drawer(main, R.string.title_stock);
        StockScreens.idle(1500);
        master.server.setUnreachable(false);
        SignedInMaster.waitFor("online again", () -> !ConnectionManager.instance.isOfflineRequired());

        Screens.menu(stock.getActivity(), R.id.action_add_stock);
        StockDetailsActivity editor = Screens.next(stock.getActivity(), StockDetailsActivity.class);
        pickCategory(editor);
        pickBrand(editor);
        ((TextView) editor.findViewById(R.id.stock_details_name)).setText("Лак красный");
        ((TextView) editor.findViewById(R.id.stock_details_remains)).setText("4");
        ((TextView) editor.findViewById(R.id.stock_details_price)).setText("250");
        Screens.menu(editor, R.id.action_stock_accept);
        SignedInMaster.waitFor("item saved", () -> items(master).size() == 1);

        // the list takes the editor's result: the item is listed under its stock, no "empty" hint
        Screens.result(stock.getActivity(), editor);
        StockScreens.itemRow(stock, "Основной склад", "Лак красный");
        assertEquals(View.GONE, stock.remainsFragment.emptyHint.getVisibility());
    }

    /** The category field opens the stocks tree; the category "Лаки" of "Основной склад" is picked there. */
    static void pickCategory(StockDetailsActivity editor) {
        editor.findViewById(R.id.stock_details_category).performClick();
        StockCategoriesTreeActivity tree = Screens.next(editor, StockCategoriesTreeActivity.class);
        RecyclerView list = tree.findViewById(R.id.list_view);
        View stockRow = StockScreens.row(list, R.id.text, "Основной склад");
        if (StockScreens.find(list, R.id.text, "Лаки") == null) {
            stockRow.findViewById(R.id.expand_click).performClick();
        }
        StockScreens.row(list, R.id.text, "Лаки").findViewById(R.id.select_click).performClick();
        Screens.result(editor, tree);
    }

    /** The brand field opens the brand list; its one brand is picked there. */
    static void pickBrand(StockDetailsActivity editor) {
        editor.findViewById(R.id.stock_details_brand).performClick();
        VeltaVioListActivity brands = Screens.next(editor, VeltaVioListActivity.class);
        SignedInMaster.waitFor("brands", () -> brands.listView.getAdapter().getCount() == 1);
        brands.listView.performItemClick(brands.listView.getAdapter().getView(0, null, brands.listView), 0, 0);
        Screens.result(editor, brands);
    }

    static List<JsonObject> items(SignedInMaster master) {
        return StockScreens.records(master, "/master/stock/items");
    }
}
