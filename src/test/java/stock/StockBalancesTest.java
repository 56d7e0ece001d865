/*
 * Checks the stock balances screen for a seeded item and the paid gate in front of it. The first
 * test seeds a stock holding an item with quantity 7, finds its row in the balances list and opens
 * the item card from it; the second opens the drawer's stock entry as an unpaid master and expects
 * the paid-plan offer dialog instead of the stock screen.
 */
package stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.dalvetix.R;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.stock.sockdetails.StockItemCardActivity;
import testing.MainScreen;
import testing.Screens;
import testing.SignedInMaster;
import ui.stock.StockFragment;

/** The drawer's "Stock" shows the balances of the stocks' items; a row opens the item card. */
@RunWith(RobolectricTestRunner.class)
public class StockBalancesTest {

    @Test
    public void drawerStockShowsItemBalances() {
        SignedInMaster master = SignedInMaster.create();
        int stockId = StockScreens.stock(master, "Основной склад");
        // The last argument is the quantity, 7, which the row and card must show.
        StockScreens.item(master, stockId, "Лак красный", 10000, 7);

        StockFragment stock = StockScreens.stock(master);
        View row = StockScreens.itemRow(stock, "Основной склад", "Лак красный");
        String count = ((TextView) row.findViewById(R.id.count)).getText().toString();
        // Only the start is checked, since the text after the number may vary.
        assertTrue(count, count.startsWith("7"));

        row.performClick();
        StockItemCardActivity card = Screens.next(stock.getActivity(), StockItemCardActivity.class);
        assertEquals("Лак красный", card.nameView.getText().toString());
        // "7 " with a space: the card's remaining text continues after the number.
        assertTrue(card.remainsView.getText().toString(), card.remainsView.getText().toString().startsWith("7 "));
    }

    /** The stock is a paid feature: an unpaid master gets the offer of the paid plan instead. */
    @Test
    public void unpaidMasterStaysBehindTheGate() {
        SignedInMaster master = SignedInMaster.create();
        MainActivity main = MainScreen.main(master, "storage");

        Fragment screen = MainScreen.drawer(main, R.string.title_stock);
        // Any screen but the stock fragment passes.
        assertFalse(String.valueOf(screen), screen instanceof StockFragment);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer != null && offer.isShowing());
        // The latest showing alert must carry the paid-plan dialog title.
        assertEquals(main.getString(R.string.pro_dialog_title), shadowOf(offer).getTitle().toString());
    }
}
