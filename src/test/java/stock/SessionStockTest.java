package stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import app.api.callbacks.SalonRepository;
import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.StockItem;
import ru.dalvetix.screens.stock.session.SessionMovementListActivity;
import ru.dalvetix.screens.stock.session.StockSelectionActivity;
import ru.dalvetix.screens.stock.session.StockSessionOperationActivity;
import testing.SignedInMaster;

/** Job 78: goods used in a session are written off against it. */
@RunWith(RobolectricTestRunner.class)
public class SessionStockTest {

    @Test
    public void writeOffIsStoredWithTheSession() {
        SignedInMaster master = SignedInMaster.create();
        StockItem item = StockFixtures.item(master, "Краска", 30000);
        int eventId = session(master);

        // the intent SessionMovementListActivity.launch builds from the session editor (no movements yet)
        Intent intent = new Intent(master.app, SessionMovementListActivity.class)
                .putExtra("SessionMovementListActivity.EXTRA_MOVEMENTS", new ArrayList<MovementItem>())
                .putExtra("SessionMovementListActivity.EXTRA_EVENT_ID", eventId)
                .putExtra("SessionMovementListActivity.EXTRA_CREATE_FROM_START", false)
                .putExtra("SessionMovementListActivity.EXTRA_EDITABLE", true);
        Activity list = Robolectric.buildActivity(SessionMovementListActivity.class, intent).setup().get();
        ShadowActivity listScreen = shadowOf(list);

        // add: the item picker answers with the item to write off
        listScreen.clickMenuItem(R.id.action_add_stock);
        ShadowActivity.IntentForResult picker = listScreen.getNextStartedActivityForResult();
        assertEquals(StockSelectionActivity.class.getName(), picker.intent.getComponent().getClassName());
        listScreen.receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putExtra("StockSelectionActivity.EXTRA_OPERATION_TYPE", MovementItem.OperationType.outcome.ordinal())
                .putExtra("StockSelectionActivity.EXTRA_STOCK_ITEM", item));

        ShadowActivity.IntentForResult operation = listScreen.getNextStartedActivityForResult();
        Activity form = Robolectric.buildActivity(StockSessionOperationActivity.class, operation.intent).setup().get();
        ((TextView) form.findViewById(R.id.movement_number)).setText("2");
        shadowOf(form).clickMenuItem(R.id.action_stock_accept);
        listScreen.receiveResult(operation.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());

        SignedInMaster.waitFor("movement stored", () -> !movements(master).isEmpty());
        JsonObject movement = movements(master).get(0);
        assertEquals("outcome", movement.get("operation_type").getAsString());
        assertEquals(eventId, movement.get("calendar_event_id").getAsInt());
        assertEquals(2, movement.get("quantity").getAsInt());
        assertEquals(-2, StockFixtures.record(master, item.id).get("quantity").getAsInt());
    }

    /** A session in the stand-in, loaded the way the session card loads it. */
    static int session(SignedInMaster master) {
        JsonObject event = new JsonObject();
        event.addProperty("kind", "event");
        event.addProperty("master_id", master.masterId);
        event.addProperty("date", new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date()));
        event.addProperty("start_slot", 10.0f);
        event.addProperty("duration", 1.0f);
        event.addProperty("end_slot", 11.0f);
        event.addProperty("state", "accepted");
        int id = master.insert("/master/events", event).get("id").getAsInt();
        SignedInMaster.Result<Event> result = new SignedInMaster.Result<>();
        SalonRepository.getInstance().getEvent(id, result);
        SignedInMaster.waitFor("session loaded", () -> result.done);
        if (result.error != null) {
            throw new AssertionError("session not loaded: " + result.error);
        }
        return id;
    }

    static List<JsonObject> movements(SignedInMaster master) {
        return master.server.records(master.masterId, "/master/stock/movements");
    }
}
