/*
 * Adds expenses through AddConsumptionActivity, opened from the drawer's expenses screen, and
 * checks what reaches the server's expense records. Each test makes the master paid before opening
 * the main screen, saves through the editor's menu and then waits for the sync, since saving
 * closes the editor before the record arrives. The first test checks that an empty form is refused
 * and a filled one stored; the second seeds an expense on a day of last month, steps the month
 * picker back to it and checks that a new expense takes that date. The expenses helper reads the
 * records through StockScreens.records.
 */
package stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import androidx.viewpager.widget.ViewPager;

import app.consumption.ConsumptionMonthsFragment;
import app.consumption.DayConsumptionFragment;
import ru.dalvetix.model.consumption.Consume;
import ru.dalvetix.R;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.consumption.AddConsumptionActivity;
import testing.MainScreen;
import testing.Screens;
import testing.SignedInMaster;

/** An expense of the day is added from the drawer's "Expenses" and reaches the server through the sync. */
@RunWith(RobolectricTestRunner.class)
public class ExpensesTest {

    @Test
    public void expenseIsSyncedAndEmptyAmountRefused() {
        SignedInMaster master = SignedInMaster.create();
        // Made paid before the main screen opens; the assertion below then expects the months
        // fragment under the expenses title.
        master.server.setPaid(master.masterId, true);
        MainActivity main = MainScreen.main(master, "expenses");
        assertTrue(MainScreen.drawer(main, R.string.title_consumption) instanceof ConsumptionMonthsFragment);
        Screens.menu(main, R.id.action_add_consumption);
        AddConsumptionActivity editor = Screens.next(main, AddConsumptionActivity.class);

        // Saving with no amount must be refused: after 300 ms of idling the editor is still open
        // and the server has no expense.
        Screens.menu(editor, R.id.action_save);
        StockScreens.idle(300);
        assertTrue(!editor.isFinishing() && expenses(master).isEmpty());

        ((TextView) editor.findViewById(R.id.consumption_amount)).setText("1500");
        ((TextView) editor.findViewById(R.id.consumption_description)).setText("Аренда");
        Screens.menu(editor, R.id.action_save);
        // A valid save finishes the editor at once; the record reaches the server later, hence the
        // wait.
        assertTrue(editor.isFinishing());
        SignedInMaster.waitFor("expense synced", () -> !expenses(master).isEmpty());

        JsonObject saved = expenses(master).get(0);
        // The amount is read as a BigDecimal and cut to an int, so 1500 and 1500.00 both pass.
        assertEquals(1500, saved.get("amount").getAsBigDecimal().intValue());
        assertEquals("Аренда", saved.get("description").getAsString());
    }

    /**
     * The month picker's back arrow shows the previous month's page with its expenses; an expense
     * added there takes the picked day, not today.
     */
    @Test
    public void previousMonthFromPickerShowsItsExpensesAndNewOnesTakeItsDay() {
        SignedInMaster master = SignedInMaster.create();
        master.server.setPaid(master.masterId, true);
        // Calendar clamps the day when the previous month is shorter: from March 31 it gives the
        // last day of February.
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(lastMonth.getTime());
        JsonObject light = new JsonObject();
        light.addProperty("date", day);
        light.addProperty("amount", 700);
        light.addProperty("description", "Свет");
        // Put on the server before the screen opens, so the month load includes it.
        master.insert("/master/expenses", light);

        MainActivity main = MainScreen.main(master, "expenses");
        ConsumptionMonthsFragment months = (ConsumptionMonthsFragment) MainScreen.drawer(main, R.string.title_consumption);
        // The back arrow moves the pager one month back, to the month the seeded day falls in.
        months.getView().findViewById(R.id.btn_prev_day).performClick();
        ViewPager pager = months.getView().findViewById(R.id.pager);
        // Gets the page fragment at the pager's current position, the one now on screen.
        DayConsumptionFragment page = (DayConsumptionFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        // The page loads asynchronously; it must end up holding exactly the seeded expense.
        SignedInMaster.waitFor("last month's expenses", () -> page.adapter != null && page.adapter.getCount() == 1
                && "Свет".equals(((Consume) page.adapter.getItem(0)).description));

        Screens.menu(main, R.id.action_add_consumption);
        AddConsumptionActivity editor = Screens.next(main, AddConsumptionActivity.class);
        // The editor opened from that page shows its day, not today's.
        assertEquals(day, ((TextView) editor.findViewById(R.id.consumption_date)).getText().toString());
        ((TextView) editor.findViewById(R.id.consumption_amount)).setText("300");
        ((TextView) editor.findViewById(R.id.consumption_description)).setText("Вода");
        Screens.menu(editor, R.id.action_save);
        // Two records: the seeded one and the new one, which is read as the second.
        SignedInMaster.waitFor("expense synced", () -> expenses(master).size() == 2);
        // Only the first ten characters, the yyyy-MM-dd part, are compared, since the stored value
        // may be longer.
        assertEquals(day, expenses(master).get(1).get("date").getAsString().substring(0, 10));
    }

    static List<JsonObject> expenses(SignedInMaster master) {
        return StockScreens.records(master, "/master/expenses");
    }
}
