package stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import ru.dalvetix.screens.stock.stock.StockEditActivity;
import ru.dalvetix.screens.stock.stocks.StockCategoriesTreeActivity;
import ru.dalvetix.screens.stock.stocks.StockLookupListActivity;
import testing.SignedInMaster;

/** Job 77: a master without stocks makes one from the stocks tree (as the item editor opens it). */
@RunWith(RobolectricTestRunner.class)
public class StockTreeTest {

    @Test
    public void stockMadeFromTheTreeIsSavedAndListed() {
        SignedInMaster master = SignedInMaster.create();
        Activity tree = Robolectric.buildActivity(StockCategoriesTreeActivity.class,
                new Intent(master.app, StockCategoriesTreeActivity.class)).setup().get();
        ShadowActivity treeScreen = shadowOf(tree);
        RecyclerView list = tree.findViewById(R.id.list_view);

        // no stocks: the tree is in edit mode and offers "create stock"
        StockItemTest.row(list, tree.getString(R.string.store_details_create_stock)).findViewById(R.id.select_click).performClick();
        ShadowActivity.IntentForResult lookup = treeScreen.getNextStartedActivityForResult();
        assertEquals(StockLookupListActivity.class.getName(), lookup.intent.getComponent().getClassName());
        treeScreen.receiveResult(lookup.intent, Activity.RESULT_OK,
                new Intent().putExtra(StockLookupListActivity.RESULT_BRAND, "Склад у окна"));

        ShadowActivity.IntentForResult edit = treeScreen.getNextStartedActivityForResult();
        Activity editor = Robolectric.buildActivity(StockEditActivity.class, edit.intent).setup().get();
        assertEquals("Склад у окна", ((TextView) editor.findViewById(R.id.consumption_category_name)).getText().toString());
        shadowOf(editor).clickMenuItem(R.id.action_save);
        SignedInMaster.waitFor("stock saved", editor::isFinishing);
        List<JsonObject> stocks = master.server.records(master.masterId, "/master/stocks");
        assertEquals(1, stocks.size());
        assertEquals("Склад у окна", stocks.get(0).get("name").getAsString());

        treeScreen.receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        StockItemTest.row(list, "Склад у окна");
    }
}
