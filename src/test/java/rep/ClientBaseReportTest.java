/*
 * Checks the reports' client base tab for a paid master with two clients. One client has a visit
 * two days ago; the other has visits 100 and 20 days ago. The tab must count 2 in total, 1 regular
 * and 1 new, and the new group's row must open a contact list holding only the first client. row()
 * finds a group's row by its label text.
 */
package rep;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.reports.customers.CustomersFragment;
import app.reports.tabs.ReportsFragment;
import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.screens.MainActivity;
import ru.eldenex.screens.reports.filter.DBContactListActivity;
import cli.CliScreens;
import testing.ApptFixtures;
import testing.MainScreen;
import testing.Screens;
import testing.SignedInMaster;

/** The client base tab counts new and regular clients; a group's row lists its clients. */
@RunWith(RobolectricTestRunner.class)
public class ClientBaseReportTest {

    @Test
    public void groupsCountedAndRowListsClients() {
        SignedInMaster master = SignedInMaster.create();
        // The master is marked paid before any report screen is opened.
        master.server.setPaid(master.masterId, true);
        // the clients entered on another device
        int fresh = ApptFixtures.client(master, "Ольга", "+79001234567").get("id").getAsInt();
        int regular = ApptFixtures.client(master, "Ирина", "+79007654321").get("id").getAsInt();
        MainActivity main = RepScreens.main(master);
        CliScreens.loaded(master);
        // Sessions are added only after the contacts have loaded, each marked "done" and tied to a
        // client by contact_id: one visit for fresh, two for regular.
        RepScreens.session(master, RepScreens.daysAgo(2), 1000, 1000, "done").addProperty("contact_id", fresh);
        RepScreens.session(master, RepScreens.daysAgo(100), 1000, 1000, "done").addProperty("contact_id", regular);
        RepScreens.session(master, RepScreens.daysAgo(20), 1000, 1000, "done").addProperty("contact_id", regular);

        CustomersFragment customers = (CustomersFragment) RepScreens.tab(
                (ReportsFragment) MainScreen.drawer(main, R.string.title_reports), R.string.dash_reports_customers);
        // The groups are built asynchronously, so wait until the container has rows.
        SignedInMaster.waitFor("groups", () -> customers.container.getChildCount() > 0);
        List<String> rows = MainScreen.texts(customers.container);
        // Each count is the text right after its label, so indexOf(label) + 1 gives the value; the
        // two clients give total 2, with regular (two visits) and fresh (one recent visit) counted
        // 1 each.
        assertEquals("2", rows.get(rows.indexOf(customers.getString(R.string.report_clients_total)) + 1));
        assertEquals("1", rows.get(rows.indexOf(customers.getString(R.string.report_clients_regular)) + 1));
        assertEquals("1", rows.get(rows.indexOf(customers.getString(R.string.report_clients_new)) + 1));

        row(customers, customers.getString(R.string.report_clients_new)).performClick();
        DBContactListActivity screen = Screens.next(customers.getActivity(), DBContactListActivity.class);
        ListView clients = screen.findViewById(R.id.list_view);
        assertEquals(1, clients.getAdapter().getCount());
        // The only contact listed under new is fresh, matched by id.
        assertEquals(fresh, ((Contact) clients.getAdapter().getItem(0)).id);
    }

    /**
     * Returns the first child of the container whose texts include the name, and fails the test
     * with an AssertionError when no row does.
     */
    static View row(CustomersFragment customers, String name) {
        for (int i = 0; i < customers.container.getChildCount(); i++) {
            if (MainScreen.texts(customers.container.getChildAt(i)).contains(name)) {
                return customers.container.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }
}
