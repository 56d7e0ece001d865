package stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.StockItem;
import ru.dalvetix.screens.stock.stockops.StockOperationActivity;
import testing.SignedInMaster;

/** Job 76: goods are received on an item and sold from it. */
@RunWith(RobolectricTestRunner.class)
public class StockMovementTest {

    @Test
    public void receivedGoodsMoveTheQuantity() {
        SignedInMaster master = SignedInMaster.create();
        StockItem item = StockFixtures.item(master, "Лак красный", 10000);

        Activity screen = open(master, item, MovementItem.OperationType.income);
        ((TextView) screen.findViewById(R.id.movement_number)).setText("5");
        ((TextView) screen.findViewById(R.id.movement_price)).setText("500");
        shadowOf(screen).clickMenuItem(R.id.action_stock_accept);
        SignedInMaster.waitFor("movement stored", () -> !movements(master).isEmpty());

        JsonObject movement = movements(master).get(0);
        assertEquals("income", movement.get("operation_type").getAsString());
        assertEquals(5, movement.get("quantity").getAsInt());
        assertEquals(50000, movement.get("total_price").getAsInt());
        assertEquals(5, StockFixtures.record(master, item.id).get("quantity").getAsInt());
        SignedInMaster.waitFor("screen closed", screen::isFinishing);
    }

    @Test
    public void saleNeedsACustomer() {
        SignedInMaster master = SignedInMaster.create();
        StockItem item = StockFixtures.item(master, "Лак красный", 10000);

        Activity screen = open(master, item, MovementItem.OperationType.outcome_sell);
        ((TextView) screen.findViewById(R.id.movement_number)).setText("1");
        ((TextView) screen.findViewById(R.id.movement_price)).setText("100");
        shadowOf(screen).clickMenuItem(R.id.action_stock_accept);
        assertEquals(screen.getString(R.string.login_toast_text_empty), ShadowToast.getTextOfLatestToast());
        StockFixtures.idle(300);
        assertTrue(movements(master).isEmpty());
    }

    /** The way the item card starts the operation (StockOperationActivity.start). */
    static Activity open(SignedInMaster master, StockItem item, MovementItem.OperationType type) {
        android.content.Intent intent = new android.content.Intent(master.app, StockOperationActivity.class)
                .putExtra("StockOperationActivity.EXTRA_STOCK_ITEM", item)
                .putExtra("StockOperationActivity.EXTRA_OPERATION", type.ordinal());
        return Robolectric.buildActivity(StockOperationActivity.class, intent).setup().get();
    }

    static List<JsonObject> movements(SignedInMaster master) {
        return master.server.records(master.masterId, "/master/stock/movements");
    }
}
