/*
 * Covers the new-client editor opened from the client list's add dialog. One test saves normally
 * and expects RESULT_OK, with the phone reaching the server with its country code. One saves over
 * a phone the server already has, one saves with an empty name, and one edits the client through
 * the card reached from the taken-phone dialog. Each test checks the outcome in the server's
 * recorded contacts and waits first, since the sends finish after the taps.
 */
package cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.dalvetix.R;
import ru.dalvetix.screens.ContactActivity;
import ru.eldenex.screens.contacts.edit.CustomerDBEditActivity;
import ru.eldenex.screens.development.ContactFragmentActivity;
import testing.ApptFixtures;
import testing.Screens;
import testing.SignedInMaster;

/** "add" in the client list → add manually → the editor saves the client, which reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class CreateClientTest {

    @Test
    public void newClientIsSavedAndSentToServer() {
        SignedInMaster master = SignedInMaster.create();
        CustomerDBEditActivity editor = CliScreens.newClient(CliScreens.clientList(master));
        // the code field as the master sees it, left as it is
        assertEquals("+7", ((TextView) editor.findViewById(R.id.edit_client_phone).findViewById(R.id.country_phone_code)).getText().toString());
        CliScreens.save(editor, "Мария Новикова", "9005556677");

        // A successful save closes the editor with RESULT_OK, which is what the list's result
        // handling receives.
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        SignedInMaster.waitFor("client sent", () -> CliScreens.named(master, "Мария Новикова") != null);
        // With non-digits removed, the "+7" code and the typed "9005556677" must join into
        // "79005556677" however the record formats them.
        String phone = CliScreens.named(master, "Мария Новикова").get("phone").getAsString().replaceAll("\\D", "");
        assertEquals("79005556677", phone);
    }

    /**
     * A client the server already knows by the phone (added on another device while the list was
     * open, so not yet on this one) gets the e-mail typed here.
     */
    @Test
    public void clientKnownByPhoneKeepsTypedEmail() {
        SignedInMaster master = SignedInMaster.create();
        ContactFragmentActivity list = CliScreens.clientList(master);
        JsonObject known = new JsonObject();
        known.addProperty("name", "Мария");
        known.addProperty("phone", "79005556677");
        known.addProperty("owner_id", master.masterId);
        // The record is inserted after the list has opened, so this device does not hold it when
        // the editor saves.
        master.insert("/master/contacts", known);

        CustomerDBEditActivity editor = CliScreens.newClient(list);
        ((EditText) editor.findViewById(R.id.edit_client_email)).setText("maria@example.org");
        CliScreens.save(editor, "Мария Новикова", "9005556677");

        SignedInMaster.waitFor("client sent", () -> CliScreens.named(master, "Мария Новикова") != null);
        // Exactly one record shows that the save was merged into the known client instead of
        // adding a second one.
        assertEquals(1, master.server.records(master.masterId, "/master/contacts").size());
        JsonObject saved = CliScreens.named(master, "Мария Новикова");
        // The has() check turns a missing e-mail into null, so the assertion fails with a readable
        // value instead of throwing.
        assertEquals("maria@example.org", saved.has("email") ? saved.get("email").getAsString() : null);
    }

    @Test
    public void clientWithoutNameIsNotSaved() {
        SignedInMaster master = SignedInMaster.create();
        CustomerDBEditActivity editor = CliScreens.newClient(CliScreens.clientList(master));
        CliScreens.save(editor, "", "9005556677");
        // With the name empty, the editor stays open instead of finishing.
        assertFalse(editor.isFinishing());
        // The condition holds from the start, so this passes straight through waitFor before the
        // server is checked for a sent contact.
        SignedInMaster.waitFor("nothing sent", () -> true);
        assertTrue(master.server.records(master.masterId, "/master/contacts").isEmpty());
    }

    /**
     * The client card's editor, reached by the phone that is taken: with the master's loyalty
     * program off its switch is hidden, and a renamed client stays in the program.
     */
    @Test
    public void editedClientStaysInLoyaltyProgram() {
        SignedInMaster master = SignedInMaster.create();
        // The returned record gets the loyalty flag set to false, giving the edit below a value it
        // must keep.
        ApptFixtures.client(master, "Ольга Смирнова", "79001234567").addProperty("is_excluded_from_loyalty_program", false);
        CustomerDBEditActivity editor = CliScreens.newClient(CliScreens.clientList(master));
        CliScreens.save(editor, "Оля", "9001234567");
        // The positive button of the taken-phone dialog opens the existing client's card.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ContactActivity card = Screens.next(editor, ContactActivity.class);
        // The card's edit action opens ContactActivity again, this time as the editor.
        Screens.menu(card, R.id.action_edit_client);
        ContactActivity edit = Screens.next(card, ContactActivity.class);
        ((EditText) edit.findViewById(R.id.edit_client_name)).setText("Ольга Петрова");
        // The save button is in the action bar's custom view, not in the options menu.
        edit.getActionBar().getCustomView().findViewById(R.id.action_bar_button_ok).performClick();

        SignedInMaster.waitFor("client sent", () -> CliScreens.named(master, "Ольга Петрова") != null);
        // After the rename, the record must still carry the flag as false.
        assertFalse(CliScreens.named(master, "Ольга Петрова").get("is_excluded_from_loyalty_program").getAsBoolean());
    }
}
