/*
 * Drives the app as a signed-in master against the test server, reaching the groups screen through
 * the helpers of CustomerGroupsJobTest and checking which client each special list holds. tapGroup
 * scans the groups list for a row whose texts contain a title and clicks it, and clickText walks a
 * view tree to click the view showing a text. The inactive-clients test gives one of two clients a
 * visit 120 days old, and the black-list test blocks one of two clients through its card and waits
 * until the server has the block before opening the list.
 */
package ru.dalvetix.screens.customergroups;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import mkt.MktScreens;
import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.eldenex.screens.contacts.card.CustomerCardDBActivity;
import ru.eldenex.screens.development.ContactFragmentActivity;
import testing.MainScreen;
import testing.Screens;
import testing.SignedInMaster;

/**
 * Special client lists: the rows "inactive clients" and "black list" of the groups screen
 * (reached as for the customer groups) open their lists, filled from the server (passive) or from the clients
 * the app loaded from the server (blocked).
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialClientListsJobTest {

    /** Taps the groups row with the given title (view mode: the special groups lead the list). */
    private static void tapGroup(CustomerGroupsActivity groups, String title) {
        ListView list = groups.findViewById(R.id.list_view);
        // Waits for at least one row first, so a list that has not filled yet does not end in the
        // "no group" error.
        SignedInMaster.waitFor("groups listed", () -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The row is built fresh by the adapter and not taken from the screen; its texts are
            // enough to match the title.
            View row = list.getAdapter().getView(i, null, list);
            if (MainScreen.texts(row).contains(title)) {
                // Passes the position as both position and id, going through the list's item-click
                // listener as a tap does.
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no group " + title);
    }

    @Test
    public void inactiveClientsComeFromServer() {
        SignedInMaster master = SignedInMaster.create();
        // Only Ольга gets a visit, so Пётр, with none, must not show up as inactive.
        JsonObject olga = MktScreens.client(master, "Ольга", "+79990000011");
        MktScreens.client(master, "Пётр", "+79990000012");
        Calendar longAgo = Calendar.getInstance();
        longAgo.add(Calendar.DAY_OF_YEAR, -120);
        JsonObject visit = new JsonObject();
        visit.addProperty("contact_id", olga.get("id").getAsInt());
        // The date is formatted with Locale.US so the yyyy-MM-dd string keeps ASCII digits
        // whatever the default locale is.
        visit.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(longAgo.getTime()));
        master.insert("/master/events", visit);

        CustomerGroupsActivity groups = CustomerGroupsJobTest.groupsScreen(master);
        tapGroup(groups, groups.getString(R.string.group_passive_customers));
        PassiveCustomersActivity passive = Screens.next(groups, PassiveCustomersActivity.class);
        // The list is filled from the server, so the test waits until it holds exactly one client.
        SignedInMaster.waitFor("passive clients", () -> passive.adapter.items.size() == 1);

        assertEquals(olga.get("id").getAsInt(), ((Contact) passive.adapter.items.get(0)).id);
    }

    /** A client blocked on its card (settings tab, black-list switch) is the one the black list shows. */
    @Test
    public void blackListShowsBlockedClients() {
        SignedInMaster master = SignedInMaster.create();
        master.server.setPaid(master.masterId, true);
        // the clients entered on another device
        JsonObject igor = MktScreens.client(master, "Игорь", "+79990000013");
        MktScreens.client(master, "Нина", "+79990000014");
        ContactFragmentActivity list = CustomerGroupsJobTest.clientList(master);

        MktScreens.row(list.findViewById(R.id.list), "Игорь").performClick();
        CustomerCardDBActivity card = Screens.next(list, CustomerCardDBActivity.class);
        View tabs = card.findViewById(R.id.fragment_switch);
        clickText(tabs, card.getString(R.string.dash_contact_card_partition_setting));
        // The switch only exists once the settings tab has been built.
        SignedInMaster.waitFor("settings tab", () -> card.findViewById(R.id.blacklist_switch) != null);
        card.findViewById(R.id.blacklist_switch).performClick();
        card.onBackPressed();
        // Hands the card's result back to the list, as closing the card would.
        Screens.result(list, card);
        SignedInMaster.waitFor("block reached the server",
                () -> MktScreens.stored(master, "Игорь").has("is_blocked")
                        && MktScreens.stored(master, "Игорь").get("is_blocked").getAsBoolean());

        // Reuses this list instead of groupsScreen, which would open a fresh client list.
        CustomerGroupsJobTest.tapGroupsRow(list);
        CustomerGroupsActivity groups = Screens.next(list, CustomerGroupsActivity.class);
        tapGroup(groups, groups.getString(R.string.group_black_list));
        BlackListGroupActivity blackList = Screens.next(groups, BlackListGroupActivity.class);
        ListView blocked = blackList.findViewById(R.id.list_view);

        assertEquals(1, blocked.getAdapter().getCount());
        assertEquals(igor.get("id").getAsInt(), ((Contact) blocked.getAdapter().getItem(0)).id);
    }

    /**
     * Clicks root if it is a TextView with exactly this text; otherwise descends into the first
     * child whose texts contain it, and throws if nothing matches along that path.
     */
    private static void clickText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
            SignedInMaster.waitFor(text, () -> true);
            return;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View child = ((android.view.ViewGroup) root).getChildAt(i);
                if (MainScreen.texts(child).contains(text)) {
                    clickText(child, text);
                    return;
                }
            }
        }
        throw new AssertionError("no " + text);
    }
}
