package stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.consumption.ConsumptionMonthsFragment;
import ru.dalvetix.R;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.consumption.AddConsumptionActivity;
import testing.MainScreen;
import testing.Screens;
import testing.SignedInMaster;

/** Job 62: an expense of the day is added from the drawer's "Expenses" and reaches the server through the sync. */
@RunWith(RobolectricTestRunner.class)
public class ExpensesTest {

    @Test
    public void expenseIsSyncedAndEmptyAmountRefused() {
        SignedInMaster master = SignedInMaster.create();
        master.server.setPaid(master.masterId, true);
        MainActivity main = MainScreen.main(master, "expenses");
        assertTrue(MainScreen.drawer(main, R.string.title_consumption) instanceof ConsumptionMonthsFragment);
        Screens.menu(main, R.id.action_add_consumption);
        AddConsumptionActivity editor = Screens.next(main, AddConsumptionActivity.class);

        Screens.menu(editor, R.id.action_save);
        StockScreens.idle(300);
        assertTrue(!editor.isFinishing() && expenses(master).isEmpty());

        ((TextView) editor.findViewById(R.id.consumption_amount)).setText("1500");
        ((TextView) editor.findViewById(R.id.consumption_description)).setText("Аренда");
        Screens.menu(editor, R.id.action_save);
        assertTrue(editor.isFinishing());
        SignedInMaster.waitFor("expense synced", () -> !expenses(master).isEmpty());

        JsonObject saved = expenses(master).get(0);
        assertEquals(1500, saved.get("amount").getAsBigDecimal().intValue());
        assertEquals("Аренда", saved.get("description").getAsString());
    }

    static List<JsonObject> expenses(SignedInMaster master) {
        return StockScreens.records(master, "/master/expenses");
    }
}
