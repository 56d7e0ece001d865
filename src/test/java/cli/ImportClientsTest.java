/*
 * Exercises the phone-book import from two entry points. The client list's add dialog opens
 * ImportContactsDBActivity, and a new session's client picker opens ImportContactsActivity. Each
 * test fills the phone book with PhoneBook.install, which takes alternating name and phone
 * arguments, and grants READ_CONTACTS before any screen reads it. The failure tests make the
 * server unreachable for the import request, wait for the progress dialog to close, restore the
 * server, and check that the screen is still open and that a further tap sends the contact.
 */
package cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.dalvetix.R;
import ru.dalvetix.screens.ContactActivity;
import ru.dalvetix.screens.ImportContactsActivity;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.SessionActivity;
import ru.eldenex.screens.contacts.importc.ImportContactsDBActivity;
import ru.eldenex.screens.development.ContactFragmentActivity;
import testing.MainScreen;
import testing.Screens;
import testing.SignedInMaster;

/**
 * The client list's add dialog, "import", opens the phone-book import, which lists the
 * phone's contacts that are not clients yet; "add all" ticks them and a second tap imports them.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportClientsTest {

    @Test
    public void phoneContactsAreImportedAsClients() {
        SignedInMaster master = SignedInMaster.create();
        // Three name and phone pairs, so the phone book holds three contacts.
        PhoneBook.install("Ольга Смирнова", "+79001234567", "Вера Иванова", "+79002223344",
                "Зоя Орлова", "+79003334455");
        // The permission is granted before the importer opens, so it can read the contacts without
        // asking.
        shadowOf(master.app).grantPermissions(Manifest.permission.READ_CONTACTS);

        ContactFragmentActivity list = CliScreens.clientList(master);
        // Olga becomes a client first, which is what the importer must leave out of its list.
        CliScreens.addClient(list, "Ольга Смирнова", "9001234567");
        CliScreens.addDialog(list).findViewById(R.id.export).performClick();

        ImportContactsDBActivity importer = Screens.next(list, ImportContactsDBActivity.class);
        RecyclerView rows = importer.findViewById(R.id.list_view);
        SignedInMaster.waitFor("phone contacts listed", () -> CliScreens.row(rows, "Вера Иванова") != null);
        // A null row means no laid-out row carries her name.
        assertEquals("already a client is left out", null, CliScreens.row(rows, "Ольга Смирнова"));

        View addAll = importer.findViewById(R.id.add_all);
        addAll.performClick();
        addAll.performClick();
        SignedInMaster.waitFor("clients sent", () -> CliScreens.named(master, "Вера Иванова") != null
                && CliScreens.named(master, "Зоя Орлова") != null);
        // After a successful import the screen finishes itself.
        SignedInMaster.waitFor("import closed", importer::isFinishing);
        // Three records: Olga, added by hand, plus the two imported contacts; she was not sent a
        // second time.
        assertEquals(3, master.server.records(master.masterId, "/master/contacts").size());
    }

    /** The server does not answer the import: the screen stays open with the contact ticked, and a second tap imports it. */
    @Test
    public void failedImportStaysOpenToBeSentAgain() {
        SignedInMaster master = SignedInMaster.create();
        PhoneBook.install("Вера Иванова", "+79002223344");
        shadowOf(master.app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ContactFragmentActivity list = CliScreens.clientList(master);
        CliScreens.addDialog(list).findViewById(R.id.export).performClick();
        ImportContactsDBActivity importer = Screens.next(list, ImportContactsDBActivity.class);
        RecyclerView rows = importer.findViewById(R.id.list_view);
        SignedInMaster.waitFor("phone contacts listed", () -> CliScreens.row(rows, "Вера Иванова") != null);

        View addAll = importer.findViewById(R.id.add_all);
        // The first tap only ticks the rows, so the server is cut off after it and only the import
        // request meets the failure.
        addAll.performClick();
        master.server.setUnreachable(true);
        addAll.performClick();
        // The latest dialog at this point is taken to be the import's progress dialog, and its
        // closing marks the end of the failed request.
        Dialog progress = ShadowDialog.getLatestDialog();
        SignedInMaster.waitFor("import failed", () -> !progress.isShowing());
        master.server.setUnreachable(false);
        // Because the screen stays open, the contact is still ticked and the next tap sends it
        // again.
        assertFalse(importer.isFinishing());

        addAll.performClick();
        SignedInMaster.waitFor("client sent", () -> CliScreens.named(master, "Вера Иванова") != null);
    }

    /** The new session's client list, empty, imports from the phone book; the failed request leaves the import open to send again. */
    @Test
    public void failedImportFromSessionStaysOpenToBeSentAgain() {
        SignedInMaster master = SignedInMaster.create();
        PhoneBook.install("Вера Иванова", "+79002223344");
        shadowOf(master.app).grantPermissions(Manifest.permission.READ_CONTACTS);
        MainActivity main = MainScreen.main(master, "repeat_event");
        MainScreen.drawer(main, R.string.title_calendar);
        SignedInMaster.waitFor("calendar", () -> main.getActionBar().getCustomView() != null);
        // When a skip button is shown over the calendar, it is tapped first; otherwise this step
        // is passed over.
        if (main.findViewById(R.id.skip) != null && main.findViewById(R.id.skip).isShown()) {
            main.findViewById(R.id.skip).performClick();
        }
        // The new-session button is in the action bar's custom view, which is why the wait above
        // is on that view.
        main.getActionBar().getCustomView().findViewById(R.id.new_session_button).performClick();
        SessionActivity editor = Screens.next(main, SessionActivity.class);
        editor.findViewById(R.id.new_session_choose_client).performClick();
        ContactActivity clients = Screens.next(editor, ContactActivity.class);
        clients.findViewById(R.id.import_clients_button).performClick();
        ImportContactsActivity importer = Screens.next(clients, ImportContactsActivity.class);
        ListView rows = importer.findViewById(R.id.list_view);
        // This screen uses a ListView, so readiness is read from its adapter's count rather than
        // from laid-out rows.
        SignedInMaster.waitFor("phone contacts listed", () -> rows.getAdapter().getCount() == 2);

        importer.findViewById(R.id.add_all).performClick();
        // Here "add all" only ticks, and button_ok sends; the server is cut off between the two so
        // that only the send fails.
        master.server.setUnreachable(true);
        importer.findViewById(R.id.button_ok).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        SignedInMaster.waitFor("import failed", () -> !progress.isShowing());
        master.server.setUnreachable(false);
        assertFalse(importer.isFinishing());

        // With the server back, the same button resends the still-ticked contact.
        importer.findViewById(R.id.button_ok).performClick();
        SignedInMaster.waitFor("client sent", () -> CliScreens.named(master, "Вера Иванова") != null);
    }
}
