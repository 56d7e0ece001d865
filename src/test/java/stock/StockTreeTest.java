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

import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.screens.stock.sockdetails.StockDetailsActivity;
import ru.dalvetix.screens.stock.stock.StockEditActivity;
import ru.dalvetix.screens.stock.stocks.StockCategoriesTreeActivity;
import ru.dalvetix.screens.stock.stocks.StockLookupListActivity;
import testing.Screens;
import testing.SignedInMaster;
import ui.stock.StockFragment;

/**
 * Job 77: a master without stocks makes one from the stocks tree, which the new item's category
 * field opens; a stock without a name is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class StockTreeTest {

    @Test
    public void stockMadeFromTheTreeIsSavedAndListed() {
        SignedInMaster master = SignedInMaster.create();
        StockFragment stock = StockScreens.stock(master);
        Screens.menu(stock.getActivity(), R.id.action_add_stock);
        StockDetailsActivity item = Screens.next(stock.getActivity(), StockDetailsActivity.class);
        item.findViewById(R.id.stock_details_category).performClick();
        StockCategoriesTreeActivity tree = Screens.next(item, StockCategoriesTreeActivity.class);
        RecyclerView list = tree.findViewById(R.id.list_view);

        // no stocks: the tree is in edit mode and offers "create stock", which opens the name list
        StockScreens.row(list, R.id.text, tree.getString(R.string.store_details_create_stock))
                .findViewById(R.id.select_click).performClick();
        StockLookupListActivity lookup = Screens.next(tree, StockLookupListActivity.class);
        ListView names = lookup.listView;
        SignedInMaster.waitFor("names", () -> names.getAdapter().getCount() > 0);
        // the first row: a stock of the master's own name
        names.performItemClick(names.getAdapter().getView(0, null, names), 0, 0);
        Screens.result(tree, lookup);

        StockEditActivity editor = Screens.next(tree, StockEditActivity.class);
        TextView name = editor.findViewById(R.id.consumption_category_name);
        Screens.menu(editor, R.id.action_save);
        StockScreens.idle(300);
        assertFalse(editor.isFinishing());
        assertTrue(stocks(master).isEmpty());

        name.setText("Склад у окна");
        Screens.menu(editor, R.id.action_save);
        SignedInMaster.waitFor("stock saved", editor::isFinishing);
        assertEquals(1, stocks(master).size());
        assertEquals("Склад у окна", stocks(master).get(0).get("name").getAsString());

        Screens.result(tree, editor);
        StockScreens.row(list, R.id.text, "Склад у окна");
    }

    static List<JsonObject> stocks(SignedInMaster master) {
        return StockScreens.records(master, "/master/stocks");
    }
}
