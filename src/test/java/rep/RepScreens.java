package rep;

import testing.MainScreen;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.reports.tabs.ReportsFragment;
import ru.dalvetix.R;
import ru.dalvetix.screens.MainActivity;
import testing.SignedInMaster;

/** The main screen of a signed-in master, reached the way the launcher reaches it, and its drawer. */
final class RepScreens {
    private RepScreens() {
    }

    /** MainActivity once the master and the paid-feature list it loads at start have arrived. */
    static MainActivity main(SignedInMaster master) {
        return MainScreen.main(master, "report_income");
    }

    static Fragment drawer(MainActivity main, int title) {
        return MainScreen.drawer(main, title);
    }

    /** Clicks the reports tab with the title; returns the report the hub shows then. */
    static Fragment tab(ReportsFragment reports, int title) {
        String wanted = reports.getString(title);
        ViewGroup tabs = reports.selector.container;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (wanted.equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
                SignedInMaster.waitFor("report " + wanted, () -> true);
                return reports.childFragment;
            }
        }
        throw new AssertionError("no tab " + wanted);
    }

    /** The reports hub opened from the drawer of the master's main screen. */
    static ReportsFragment reports(SignedInMaster master) {
        return (ReportsFragment) drawer(main(master), R.string.title_reports);
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** A session of the master in the stand-in: date, price, money received, state, services "name=price". */
    static JsonObject session(SignedInMaster master, String date, Number price, Number received, String state,
            String... services) {
        JsonObject event = new JsonObject();
        event.addProperty("kind", "event");
        event.addProperty("master_id", master.masterId);
        event.addProperty("date", date);
        event.addProperty("start_slot", 10.0f);
        event.addProperty("end_slot", 11.0f);
        event.addProperty("duration", 1.0f);
        event.addProperty("state", state);
        event.addProperty("total_price", price);
        event.addProperty("total_price_with_discount", price);
        event.addProperty("received_money", received);
        JsonArray lines = new JsonArray();
        for (String service : services) {
            // "name=price"
            JsonObject item = new JsonObject();
            item.addProperty("name", service.split("=")[0]);
            item.addProperty("price", new BigDecimal(service.split("=")[1]));
            item.addProperty("price_with_discount", new BigDecimal(service.split("=")[1]));
            item.addProperty("duration", 1.0f);
            lines.add(item);
        }
        event.add("event_services", lines);
        return master.insert("/master/events", event);
    }

    static String daysAgo(int days) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() - days * 86400000L));
    }

    static JsonObject expense(SignedInMaster master, String date, int amount) {
        JsonObject expense = new JsonObject();
        expense.addProperty("date", date);
        expense.addProperty("amount", amount);
        return master.insert("/master/expenses", expense);
    }
}
