/*
 * Writes goods off against a session: seeds a stock item with no quantity and today's session,
 * opens the session card through the calendar, adds goods from its editor via the movement list,
 * item picker and quantity form, then checks the stored movement, the item's balance and the goods
 * shown on later openings. session seeds the client and event on the server; card walks the
 * drawer's calendar to today's list and opens the session's row; movements reads the stored stock
 * movements. card is called three times because the card lists the goods only once it has reloaded
 * the session.
 */
package stock;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.data.SalonQueries;
import app.screens.CalendarFragment2;
import app.screens.DayEventsFragment;
import ru.dalvetix.R;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.SessionActivity;
import ru.dalvetix.screens.stock.session.SessionMovementListActivity;
import ru.dalvetix.screens.stock.session.StockSelectionActivity;
import ru.dalvetix.screens.stock.session.StockSessionOperationActivity;
import testing.MainScreen;
import testing.Screens;
import testing.SignedInMaster;

/**
 * Goods used in a session are written off against it: calendar list, the session card,
 * its editor's "Add goods", the item picker and the quantity form.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionStockTest {

    @Test
    public void writeOffIsStoredWithTheSession() {
        SignedInMaster master = SignedInMaster.create();
        master.server.setPaid(master.masterId, true);
        // The last argument is the item's quantity, here 0, so the write-off below takes it
        // negative.
        int itemId = StockScreens.item(master, StockScreens.stock(master, "Основной склад"), "Краска", 30000, 0);
        int eventId = session(master);

        MainActivity main = MainScreen.main(master, "storage");
        SessionActivity card = card(main);
        // The edit action makes the card's add-goods view clickable for the next step.
        Screens.menu(card, R.id.action_edit);
        card.findViewById(R.id.new_session_add_stock).performClick();
        SessionMovementListActivity list = Screens.next(card, SessionMovementListActivity.class);

        // a session without goods yet: the list opens the item picker at once
        StockSelectionActivity picker = Screens.next(list, StockSelectionActivity.class);
        StockScreens.row(picker.list, R.id.name, "Краска").performClick();
        // The picker's result goes back to the movement list, which then opens the quantity form.
        Screens.result(list, picker);

        StockSessionOperationActivity form = Screens.next(list, StockSessionOperationActivity.class);
        ((TextView) form.findViewById(R.id.movement_number)).setText("2");
        Screens.menu(form, R.id.action_stock_accept);
        // The form's result goes back to the list, which records the movement.
        Screens.result(list, form);

        SignedInMaster.waitFor("movement stored", () -> !movements(master).isEmpty());
        JsonObject movement = movements(master).get(0);
        // A write-off is stored as an outcome tied to the session's event with the typed quantity.
        assertEquals("outcome", movement.get("operation_type").getAsString());
        assertEquals(eventId, movement.get("calendar_event_id").getAsInt());
        assertEquals(2, movement.get("quantity").getAsInt());
        // Quantity 0 minus the 2 written off leaves -2.
        assertEquals(-2, StockScreens.record(master, "/master/stock/items", itemId).get("quantity").getAsInt());
        SignedInMaster.waitFor("listed", () -> Screens.texts(list).contains("Краска"));
        // dated the session's day, for its client
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), movement.get("datetime").getAsString());
        // The movement's customer is the session's contact.
        assertEquals(StockScreens.record(master, "/master/events", eventId).get("contact_id"), movement.get("customer_id"));

        // the card shows the session it holds and then loads it anew (rebound only when the session's
        // own fields changed), so the goods used in it are listed from the next opening on
        card(main);
        // Waits until the locally stored event carries its movements.
        SignedInMaster.waitFor("session loaded", () -> SalonQueries.getEventById(eventId).stock_movements != null);
        SessionActivity again = card(main);
        View goods = again.findViewById(R.id.stock_list);
        // The goods view appears only once the reloaded session is bound.
        SignedInMaster.waitFor("goods shown", goods::isShown);
        goods.performClick();
        SessionMovementListActivity used = Screens.next(again, SessionMovementListActivity.class);
        SignedInMaster.waitFor("goods listed", () -> Screens.texts(used).contains("Краска"));
    }

    /** Today's session of a client in the stand-in, at 22:00. */
    static int session(SignedInMaster master) {
        // The client's name is what card waits for on the session card.
        JsonObject client = StockScreens.named("Ольга");
        client.addProperty("phone", "+79001234567");
        client.addProperty("owner_id", master.masterId);
        JsonObject event = new JsonObject();
        event.addProperty("kind", "event");
        event.addProperty("master_id", master.masterId);
        event.addProperty("contact_id", master.insert("/master/contacts", client).get("id").getAsInt());
        event.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        // Start slot 22 with duration 1 ends at slot 23.
        event.addProperty("start_slot", 22.0f);
        event.addProperty("duration", 1.0f);
        event.addProperty("end_slot", 23.0f);
        event.addProperty("state", "accepted");
        // Accepted and approved by both sides, so it is a confirmed session.
        JsonArray approved = new JsonArray();
        approved.add("service_provider");
        approved.add("consumer");
        event.add("approved_by", approved);
        // Returns the id the server assigned to the event.
        return master.insert("/master/events", event).get("id").getAsInt();
    }

    /** The drawer's calendar, its "List" of today, and the session's row: the session card. */
    static SessionActivity card(MainActivity main) {
        CalendarFragment2 calendar = (CalendarFragment2) MainScreen.drawer(main, R.string.title_calendar);
        // The today segment shows the list of today's sessions.
        calendar.getView().findViewById(R.id.btn_segment_today).performClick();
        StockScreens.idle(200); // the day pages load a moment after they are shown
        // A one-element array, since the lambda cannot assign a local variable.
        DayEventsFragment[] day = new DayEventsFragment[1];
        SignedInMaster.waitFor("today's sessions", () -> {
            for (Fragment page : calendar.listFragment.getChildFragmentManager().getFragments()) {
                // Only a visible day page whose adapter has rows is taken, so a page still loading
                // is skipped.
                if (page instanceof DayEventsFragment && page.isVisible() && ((DayEventsFragment) page).adapter.getCount() > 0) {
                    day[0] = (DayEventsFragment) page;
                    return true;
                }
            }
            return false;
        });
        ListView rows = day[0].eventsList;
        // position 0 is the list's header
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, rows.getItemIdAtPosition(1));
        SessionActivity card = Screens.next(main, SessionActivity.class);
        // The card is ready once its texts include the client's name.
        SignedInMaster.waitFor("session card", () -> Screens.texts(card).contains("Ольга"));
        return card;
    }

    static List<JsonObject> movements(SignedInMaster master) {
        return StockScreens.records(master, "/master/stock/movements");
    }
}
