/*
 * Checks the stock tab's totals for the month. The test creates a stock item, then uses movement()
 * to store two of its movements dated today with prices in cents. It switches the reports hub to
 * the stock tab and waits until the fragment's reports are loaded. It then compares the received,
 * sold and other-outcome values with cents().
 */
package rep;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.stockreport.StockReportFragment;
import app.util2.AppUtils;
import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import testing.SignedInMaster;

/** The stock tab sums the month's stock movements: received and sold. */
@RunWith(RobolectricTestRunner.class)
public class StockReportTest {

    @Test
    public void monthMovementTotals() {
        SignedInMaster master = SignedInMaster.create();
        master.server.setPaid(master.masterId, true);
        JsonObject item = new JsonObject();
        item.addProperty("name", "Шампунь");
        // The new item's id is what every movement below refers to.
        int itemId = master.insert("/master/stock/items", item).get("id").getAsInt();
        movement(master, itemId, "income", 50000);
        // The 500.00 received and 200.00 sold give separate totals; no other outcome is stored.
        movement(master, itemId, "outcome_sell", 20000);

        StockReportFragment stock = (StockReportFragment) RepScreens.tab(RepScreens.reports(master), R.string.dash_reports_stock);
        // The reports field stays null until the data arrives, and the value views are read only
        // after that.
        SignedInMaster.waitFor("report", () -> stock.reports != null);

        assertEquals(cents(50000), stock.incomeView.valueView.getText().toString());
        assertEquals(cents(20000), stock.sellView.valueView.getText().toString());
        // With no other outcome movement stored, that total is zero.
        assertEquals(cents(0), stock.outcomeView.valueView.getText().toString());
    }

    /**
     * Each movement has quantity 1 and today's date, so it falls in the current month. Its
     * total_price is in cents, like the amounts cents() formats.
     */
    static void movement(SignedInMaster master, int itemId, String type, long totalPrice) {
        JsonObject movement = new JsonObject();
        movement.addProperty("stock_item_id", itemId);
        movement.addProperty("operation_type", type);
        movement.addProperty("quantity", 1);
        movement.addProperty("total_price", totalPrice);
        movement.addProperty("date", RepScreens.today());
        master.insert("/master/stock/movements", movement);
    }

    static String cents(long amount) {
        // Uses the same cents formatting and the master's currency or default, so the expected
        // text matches the views.
        return AppUtils.formatCents(amount, GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault());
    }
}
