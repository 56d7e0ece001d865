package stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.screens.consumption.AddConsumptionActivity;
import testing.SignedInMaster;

/** Job 62: an expense of the day is added and reaches the server through the sync. */
@RunWith(RobolectricTestRunner.class)
public class ExpensesTest {

    @Test
    public void expenseIsSyncedAndEmptyAmountRefused() {
        SignedInMaster master = SignedInMaster.create();
        // the intent AddConsumptionActivity.start builds for a new expense on a day
        Intent intent = new Intent(master.app, AddConsumptionActivity.class)
                .putExtra(AddConsumptionActivity.EXTRA_INITIAL_DATE, System.currentTimeMillis());
        Activity editor = Robolectric.buildActivity(AddConsumptionActivity.class, intent).setup().get();

        shadowOf(editor).clickMenuItem(R.id.action_save);
        StockFixtures.idle(300);
        assertTrue(!editor.isFinishing() && expenses(master).isEmpty());

        ((TextView) editor.findViewById(R.id.consumption_amount)).setText("1500");
        ((TextView) editor.findViewById(R.id.consumption_description)).setText("Аренда");
        shadowOf(editor).clickMenuItem(R.id.action_save);
        assertTrue(editor.isFinishing());
        SignedInMaster.waitFor("expense synced", () -> !expenses(master).isEmpty());

        JsonObject saved = expenses(master).get(0);
        assertEquals(1500, saved.get("amount").getAsBigDecimal().intValue());
        assertEquals("Аренда", saved.get("description").getAsString());
    }

    static List<JsonObject> expenses(SignedInMaster master) {
        return master.server.records(master.masterId, "/master/expenses");
    }
}
