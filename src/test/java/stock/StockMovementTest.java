/*
 * Drives the stock screens through Robolectric for a signed-in master whose stocks, items and
 * movements are records on the master's server. Each test seeds a stock and an item through
 * StockScreens, walks from the balances list to the item card and its operation form, taps the
 * form's accept item, and checks the server's movement and item records. Screen hand-offs keep the
 * system's order: Screens.next builds each activity a screen starts, and Screens.result hands a
 * finished screen's result back to the one that started it, so the card and then the list see the
 * change. The last test pages the movements tab over a picked date interval.
 */
package stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;

import org.robolectric.shadows.ShadowDialog;

import app.stock.movements2.StockMovementsFragment;
import app.stock.movements2.StockMovementsFragment2;
import ru.dalvetix.screens.reports.visitors.IntervalSelectionActivity;

import ru.dalvetix.R;
import ru.dalvetix.screens.stock.sockdetails.StockItemCardActivity;
import ru.dalvetix.screens.stock.stockops.StockOperationActivity;
import testing.Screens;
import testing.SignedInMaster;
import ui.stock.StockFragment;

/** Goods are received on an item and sold from it, from the item card of the balances list. */
@RunWith(RobolectricTestRunner.class)
public class StockMovementTest {

    /**
     * Receiving 5 with a total of 500 means 100 each, the item's own price. Stored in hundredths
     * the total is 50000, and the item's quantity goes from 0 to 5 on the server, then back
     * through the card to the list row.
     */
    @Test
    public void receivedGoodsMoveTheQuantity() {
        SignedInMaster master = SignedInMaster.create();
        // The item starts at price 10000 hundredths and quantity 0, so after the receipt the
        // server's quantity equals the received 5.
        int itemId = StockScreens.item(master, StockScreens.stock(master, "Основной склад"), "Лак красный", 10000, 0);

        StockFragment stock = StockScreens.stock(master);
        StockScreens.itemRow(stock, "Основной склад", "Лак красный").performClick();
        StockItemCardActivity card = Screens.next(stock.getActivity(), StockItemCardActivity.class);
        // the price is kept in hundredths and shown in whole units: 10000 is 100
        assertEquals("Цена: 100", ((TextView) card.findViewById(R.id.stock_details_price)).getText().toString());
        StockOperationActivity screen = operation(card, R.id.stock_replenish);
        assertEquals("Цена: 100", ((TextView) screen.findViewById(R.id.price_per_unit)).getText().toString());
        ((TextView) screen.findViewById(R.id.movement_number)).setText("5");
        ((TextView) screen.findViewById(R.id.movement_price)).setText("500");
        Screens.menu(screen, R.id.action_stock_accept);
        // Saving runs asynchronously; the first movement is read only once the server holds at
        // least one record.
        SignedInMaster.waitFor("movement stored", () -> !movements(master).isEmpty());

        JsonObject movement = movements(master).get(0);
        assertEquals("income", movement.get("operation_type").getAsString());
        assertEquals(5, movement.get("quantity").getAsInt());
        assertEquals(50000, movement.get("total_price").getAsInt());
        // The item record on the server, not the screen, carries the new stock level.
        assertEquals(5, StockScreens.record(master, "/master/stock/items", itemId).get("quantity").getAsInt());
        // the card takes the operation's result, reloads the item and closes with it
        Screens.result(card, screen);
        // The card finishes only after its reload, so this waits for it before its result is
        // handed to the list.
        SignedInMaster.waitFor("card closed", card::isFinishing);
        // the balances list takes the card's result: the item's row shows the new quantity
        Screens.result(stock.getActivity(), card);
        TextView count = StockScreens.itemRow(stock, "Основной склад", "Лак красный").findViewById(R.id.count);
        // The count shows the quantity followed by more text, so the check is a prefix with a
        // trailing space, which keeps 50 or 55 from passing; the shown text is the failure
        // message.
        assertTrue(count.getText().toString(), count.getText().toString().startsWith("5 "));
    }

    /**
     * A sale with a quantity and a price but no customer is refused on the spot with a toast, and
     * nothing reaches the server.
     */
    @Test
    public void saleNeedsACustomer() {
        SignedInMaster master = SignedInMaster.create();
        StockScreens.item(master, StockScreens.stock(master, "Основной склад"), "Лак красный", 10000, 3);

        StockOperationActivity screen = operation(card(master), R.id.stock_sell);
        ((TextView) screen.findViewById(R.id.movement_number)).setText("1");
        ((TextView) screen.findViewById(R.id.movement_price)).setText("100");
        Screens.menu(screen, R.id.action_stock_accept);
        assertEquals("Заполните обязательные поля", ShadowToast.getTextOfLatestToast());
        // A 300 ms pause lets any delayed save run before checking that no movement was stored.
        StockScreens.idle(300);
        assertTrue(movements(master).isEmpty());
    }

    /** The confirmed new unit price got no answer; the next accept asks again and saves it. */
    @Test
    public void unsavedPriceUpdateIsAskedAgain() {
        SignedInMaster master = SignedInMaster.create();
        int itemId = StockScreens.item(master, StockScreens.stock(master, "Основной склад"), "Лак красный", 10000, 0);
        // The price 600 for 5 units is 120 each, which is 12000 in hundredths, unlike the item's
        // 10000, so accepting asks to update the unit price.
        StockOperationActivity screen = operation(card(master), R.id.stock_replenish);
        ((TextView) screen.findViewById(R.id.movement_number)).setText("5");
        ((TextView) screen.findViewById(R.id.movement_price)).setText("600");
        // While the server is unreachable, the confirmed price update cannot be saved.
        master.server.setUnreachable(true);
        Screens.menu(screen, R.id.action_stock_accept);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 1500 ms of real and looper time lets the failing request end before the server answers
        // again.
        StockScreens.idle(1500);
        master.server.setUnreachable(false);

        // The second accept must show the price question again instead of treating the update as
        // done.
        Screens.menu(screen, R.id.action_stock_accept);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue("price not asked again", ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedInMaster.waitFor("new price saved", () -> StockScreens.record(master, "/master/stock/items", itemId).get("price").getAsDouble() == 12000);
    }

    /**
     * The movements of a picked interval (five days here); the back arrow shows the five days
     * before it, without the interval's first day.
     */
    @Test
    public void customIntervalPagesDoNotOverlap() {
        SignedInMaster master = SignedInMaster.create();
        int itemId = StockScreens.item(master, StockScreens.stock(master, "Основной склад"), "Лак красный", 10000, 3);
        // first is ten days ago and last four days after it, so the interval covers five days,
        // both ends included.
        Calendar first = Calendar.getInstance();
        first.add(Calendar.DAY_OF_YEAR, -10);
        Calendar last = (Calendar) first.clone();
        last.add(Calendar.DAY_OF_YEAR, 4);
        // An outcome movement put directly on the server, dated the interval's first day at noon.
        JsonObject sale = new JsonObject();
        sale.addProperty("stock_item_id", itemId);
        sale.addProperty("stock_item_name", "Лак красный");
        sale.addProperty("operation_type", "outcome");
        sale.addProperty("quantity", 1);
        sale.addProperty("total_price", 10000);
        // Locale.US keeps the digits ASCII whatever the default locale, in the yyyy-MM-dd form the
        // date field takes.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(first.getTime());
        sale.addProperty("date", day);
        sale.addProperty("datetime", day + "T12:00:00");
        master.insert("/master/stock/movements", sale);

        StockFragment stock = StockScreens.stock(master);
        // The toggle's second child switches the stock screen to the movements tab.
        stock.toggleView.getChildAt(1).performClick();
        StockMovementsFragment movements = stock.movementFragment;
        movements.btnSegmentCustom.performClick();
        IntervalSelectionActivity interval = Screens.next(stock.getActivity(), IntervalSelectionActivity.class);
        pick(interval, R.id.start_time, first);
        pick(interval, R.id.end_time, last);
        Screens.menu(interval, R.id.action_save);
        // The chosen interval comes back to the stock screen as an activity result.
        Screens.result(stock.getActivity(), interval);

        // Page 500 is the one showing the picked interval; it must list exactly the one sale.
        SignedInMaster.waitFor("the interval's movement", () -> listed(movements, 500) == 1);
        // Back moves to page 499. The wait only needs the page to have loaded, since listed gives
        // -1 until then. The assertion then wants it empty, because the sale lies on the
        // interval's first day, which the five days before leave out.
        movements.btnPrevDay.performClick();
        StockScreens.idle(500);
        SignedInMaster.waitFor("the page before", () -> listed(movements, 499) >= 0);
        assertEquals(0, listed(movements, 499));
    }

    /** The number of movements the page lists once it has loaded, -1 before. */
    static int listed(StockMovementsFragment movements, int page) {
        // getFragmentAt gives null for a page the pager has not made yet. lastPagination stays
        // null until the page loader has an answer, which tells an empty page from an unloaded
        // one.
        StockMovementsFragment2 shown = movements.pagerAdapter.getFragmentAt(page);
        if (shown == null || shown.movementsAdapter == null || shown.movementsAdapter.pageLoader.lastPagination == null) {
            return -1;
        }
        return shown.movementsAdapter.items.size();
    }

    /** Taps the interval's date field and sets the day in the date dialog it opens. */
    static void pick(IntervalSelectionActivity interval, int field, Calendar date) {
        interval.findViewById(field).performClick();
        // The tap opens the dialog asynchronously, so the latest dialog is checked for both its
        // type and its showing.
        SignedInMaster.waitFor("date dialog", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog
                && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, as updateDate expects, so it passes unchanged.
        dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the dialog to close so the field has taken the date before the next pick.
        SignedInMaster.waitFor("date set", () -> !dialog.isShowing());
    }

    /** The item card of "Лак красный", opened from its row in the balances list. */
    static StockItemCardActivity card(SignedInMaster master) {
        // Each call opens the main screen anew through StockScreens.stock, which also marks the
        // master paid.
        StockFragment stock = StockScreens.stock(master);
        StockScreens.itemRow(stock, "Основной склад", "Лак красный").performClick();
        return Screens.next(stock.getActivity(), StockItemCardActivity.class);
    }

    /** The card's operation button (replenish, write off, sell) opens the operation form. */
    static StockOperationActivity operation(StockItemCardActivity card, int button) {
        card.findViewById(button).performClick();
        return Screens.next(card, StockOperationActivity.class);
    }

    /**
     * All movement records of the master on the server, in the server's order; the first test
     * reads index 0 as the only one.
     */
    static List<JsonObject> movements(SignedInMaster master) {
        return StockScreens.records(master, "/master/stock/movements");
    }
}
