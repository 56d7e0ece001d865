/*
 * Drives the clients hub into the client list and checks what the list draws. One test checks that
 * clients past the first page are reached, and that a search narrows the list both by a first-name
 * prefix and by a surname followed by a space. The other checks that rows are laid out top to
 * bottom in alphabetical order. Both tests seed clients on the server, wait for them on the
 * device, then open the list from the drawer. The helpers lay the RecyclerView out before reading
 * it, since rows exist as child views only after layout.
 */
package cli;

import testing.MainScreen;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.dalvetix.R;
import ru.dalvetix.screens.MainActivity;
import ru.eldenex.screens.development.ContactFragmentActivity;
import ru.eldenex.screens.development.DbCustomersFragment;
import testing.ApptFixtures;
import testing.Screens;
import testing.SignedInMaster;

/** The clients hub opens the client list, which shows and searches all the master's clients on the server. */
@RunWith(RobolectricTestRunner.class)
public class ClientListTest {

    @Test
    public void hubOpensListThatShowsAndSearchesClients() {
        SignedInMaster master = SignedInMaster.create();
        // 32 clients entered on another device, the two looked for last (past a page of 25)
        for (int i = 10; i < 40; i++) {
            ApptFixtures.client(master, "Яна Яковлева " + i, "+790000000" + i);
        }
        ApptFixtures.client(master, "Ольга Смирнова", "+79001234567");
        ApptFixtures.client(master, "Ирина Петрова", "+79007654321");
        MainActivity main = Screens.main(master, null);
        CliScreens.loaded(master);
        Fragment hub = MainScreen.drawer(main, R.string.dash_menu_clients);
        // The drawer returns the fragment it shows; the message prints that fragment when it is
        // not the clients hub.
        assertTrue(String.valueOf(hub), hub instanceof DbCustomersFragment);
        main.findViewById(R.id.customer_groups).performClick();

        ContactFragmentActivity list = Screens.next(main, ContactFragmentActivity.class);
        RecyclerView rows = list.findViewById(R.id.list);
        SignedInMaster.waitFor("clients listed", () -> shown(rows).contains("Ольга Смирнова")
                && shown(rows).contains("Ирина Петрова"));

        EditText search = list.findViewById(R.id.search);
        search.setText("Ирин");
        // Olga was listed before the search, so waiting for her to vanish, rather than for Irina
        // to appear, is what shows the filter has run.
        SignedInMaster.waitFor("search applied", () -> !shown(rows).contains("Ольга Смирнова"));
        assertTrue(shown(rows).toString(), shown(rows).contains("Ирина Петрова"));
        // With matches on screen, the empty-list view must stay hidden.
        assertFalse(list.findViewById(R.id.list_empty_view).getVisibility() == View.VISIBLE);

        // the surname typed with the space after it, as before a first name
        search.setText("Петрова ");
        SignedInMaster.waitFor("surname found", () -> shown(rows).contains("Ирина Петрова"));
        // The trailing space must not stop the surname match, and it must still exclude the client
        // whose name does not contain it.
        assertFalse(shown(rows).toString(), shown(rows).contains("Ольга Смирнова"));
        assertFalse(list.findViewById(R.id.list_empty_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void listLaysClientsOutTopDownInSortedOrder() {
        SignedInMaster master = SignedInMaster.create();
        ApptFixtures.client(master, "Вера Воронова", "+79001110003");
        ApptFixtures.client(master, "Анна Архипова", "+79001110001");
        ApptFixtures.client(master, "Борис Быков", "+79001110002");
        MainActivity main = Screens.main(master, null);
        CliScreens.loaded(master);
        MainScreen.drawer(main, R.string.dash_menu_clients);
        main.findViewById(R.id.customer_groups).performClick();

        RecyclerView rows = Screens.next(main, ContactFragmentActivity.class).findViewById(R.id.list);
        SignedInMaster.waitFor("clients listed", () -> shown(rows)
                .containsAll(Arrays.asList("Анна Архипова", "Борис Быков", "Вера Воронова")));
        // the alphabetically first client is drawn at the top, the rest below it in order
        assertTrue(shown(rows).toString(), top(rows, "Анна Архипова") < top(rows, "Борис Быков"));
        assertTrue(shown(rows).toString(), top(rows, "Борис Быков") < top(rows, "Вера Воронова"));
    }

    /**
     * Returns the top pixel of the first laid-out child whose texts contain the name. A client
     * outside the laid-out area has no child view, so the method throws rather than returning a
     * position.
     */
    private static int top(RecyclerView rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (MainScreen.texts(rows.getChildAt(i)).contains(name)) {
                return rows.getChildAt(i).getTop();
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * measure(0, 0) passes specs whose mode and size are both zero, which is UNSPECIFIED, so the
     * list measures to its content. The fixed 1080 by 4000 layout then creates the child rows that
     * texts reads.
     */
    static List<String> shown(RecyclerView rows) {
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 4000);
        return MainScreen.texts(rows);
    }
}
