/*
 * Checks the stocks tree reached from a new item's category field. Each test signs in a master,
 * seeds stocks and categories directly on the server when needed, opens the tree through the tree
 * helper, and drives its rows, lookups and editor while checking the server's records. Results
 * flow back in the system's order: a lookup or editor finishes, Screens.result hands its result to
 * the tree, and the tree then starts its next screen or shows the change in its list.
 */
package stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.screens.stock.sockdetails.StockDetailsActivity;
import ru.dalvetix.screens.stock.stock.StockEditActivity;
import ru.dalvetix.screens.stock.stocks.StockCategoriesLookupActivity;
import ru.dalvetix.screens.stock.stocks.StockCategoriesTreeActivity;
import ru.dalvetix.screens.stock.stocks.StockLookupListActivity;
import testing.Screens;
import testing.SignedInMaster;
import ui.stock.StockFragment;

/**
 * A master without stocks makes one from the stocks tree, which the new item's category
 * field opens; a stock without a name is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class StockTreeTest {

    /**
     * With no stocks, the tree offers to create one. A save without a typed name must leave the
     * editor open and the server empty, and a named save must store exactly one stock, which the
     * tree then lists.
     */
    @Test
    public void stockMadeFromTheTreeIsSavedAndListed() {
        SignedInMaster master = SignedInMaster.create();
        StockCategoriesTreeActivity tree = tree(master);
        RecyclerView list = tree.findViewById(R.id.list_view);

        // no stocks: the tree is in edit mode and offers "create stock", which opens the name list
        StockScreens.row(list, R.id.text, tree.getString(R.string.store_details_create_stock))
                .findViewById(R.id.select_click).performClick();
        StockLookupListActivity lookup = Screens.next(tree, StockLookupListActivity.class);
        ListView names = lookup.listView;
        // The name list fills asynchronously, so its first row is clicked only once the adapter
        // has rows.
        SignedInMaster.waitFor("names", () -> names.getAdapter().getCount() > 0);
        // the first row: a stock of the master's own name
        names.performItemClick(names.getAdapter().getView(0, null, names), 0, 0);
        // The chosen name goes back to the tree as a result, and the tree then starts the stock
        // editor.
        Screens.result(tree, lookup);

        StockEditActivity editor = Screens.next(tree, StockEditActivity.class);
        TextView name = editor.findViewById(R.id.consumption_category_name);
        // The editor is saved as it opened, without a typed name. After a 300 ms pause it is still
        // open and no stock has reached the server.
        Screens.menu(editor, R.id.action_save);
        StockScreens.idle(300);
        assertFalse(editor.isFinishing());
        assertTrue(stocks(master).isEmpty());

        name.setText("Склад у окна");
        Screens.menu(editor, R.id.action_save);
        // Finishing is the sign of a successful save, so the stock count is read only after it.
        SignedInMaster.waitFor("stock saved", editor::isFinishing);
        assertEquals(1, stocks(master).size());
        assertEquals("Склад у окна", stocks(master).get(0).get("name").getAsString());

        Screens.result(tree, editor);
        // row fails through its wait if the new stock's row never shows in the tree.
        StockScreens.row(list, R.id.text, "Склад у окна");
    }

    /**
     * One active and one inactive category on the same stock: the lookup must offer the inactive
     * one's name and leave out the active one's.
     */
    @Test
    public void newCategoryIsOfferedTheStocksOtherCategories() {
        SignedInMaster master = SignedInMaster.create();
        int stockId = StockScreens.stock(master, "Основной склад");
        JsonObject used = StockScreens.named("Лаки");
        used.addProperty("stock_id", stockId);
        master.insert("/master/stocks/" + stockId + "/item_categories", used);
        // a category of the stock switched off on another device
        JsonObject off = StockScreens.named("Шампуни");
        off.addProperty("stock_id", stockId);
        // This overrides the true that named sets.
        off.addProperty("active", false);
        master.insert("/master/stocks/" + stockId + "/item_categories", off);

        StockCategoriesTreeActivity tree = tree(master);
        RecyclerView list = tree.findViewById(R.id.list_view);
        // Waits for the stock's row so the tree has loaded before edit mode is switched on.
        StockScreens.row(list, R.id.text, "Основной склад");

        // edit mode: the stock gets its "create category" row, which opens the category names
        Screens.menu(tree, R.id.action_edit_category_on);
        String create = tree.getString(R.string.store_details_create_category);
        // The create row shows only inside an open group, so the group is expanded only when the
        // row is not already laid out.
        if (StockScreens.find(list, R.id.text, create) == null) {
            StockScreens.row(list, R.id.text, "Основной склад").findViewById(R.id.expand_click).performClick();
        }
        StockScreens.row(list, R.id.text, create).findViewById(R.id.select_click).performClick();
        StockCategoriesLookupActivity lookup = Screens.next(tree, StockCategoriesLookupActivity.class);
        // The hidden progress bar marks the end of the names load; the items are read only after
        // it.
        SignedInMaster.waitFor("names", () -> lookup.progressBar.getVisibility() == android.view.View.GONE);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < lookup.adapter.items.size(); i++) {
            offered.add(lookup.adapter.items.get(i).name);
        }
        // the names the stock's shown categories take are left out
        assertEquals(List.of("Шампуни"), offered);
    }

    static List<JsonObject> stocks(SignedInMaster master) {
        return StockScreens.records(master, "/master/stocks");
    }

    /** Stock → "add" → the new item's category row → the stocks tree. */
    private static StockCategoriesTreeActivity tree(SignedInMaster master) {
        // StockScreens.stock marks the master paid and opens the drawer's stock screen. Its add
        // action opens the item form, and the form's category field starts the tree.
        StockFragment stock = StockScreens.stock(master);
        Screens.menu(stock.getActivity(), R.id.action_add_stock);
        StockDetailsActivity item = Screens.next(stock.getActivity(), StockDetailsActivity.class);
        item.findViewById(R.id.stock_details_category).performClick();
        return Screens.next(item, StockCategoriesTreeActivity.class);
    }
}
