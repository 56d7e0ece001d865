package cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ru.dalvetix.R;
import ru.eldenex.screens.contacts.edit.CustomerDBEditActivity;
import ru.eldenex.screens.contacts.view.CountryPhoneViewDBCustomer;
import ru.eldenex.screens.development.ContactFragmentActivity;
import testing.SignedInMaster;

/** Job 26: "add" in the client list → add manually → the editor saves the client, which reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class CreateClientTest {

    @Test
    public void newClientIsSavedAndSentToServer() {
        SignedInMaster master = SignedInMaster.create();
        ContactFragmentActivity list = CliScreens.clientList(master);
        SignedInMaster.waitFor("list loaded", () -> true);

        list.findViewById(R.id.add).performClick();
        SignedInMaster.waitFor("add dialog", () -> list.getSupportFragmentManager().findFragmentByTag("add_customers") != null);
        DialogFragment dialog = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("add_customers");
        dialog.getDialog().findViewById(R.id.add_manually).performClick();

        CustomerDBEditActivity editor = CliScreens.follow(list, CustomerDBEditActivity.class);
        ((EditText) editor.findViewById(R.id.edit_client_name)).setText("Мария Новикова");
        ((CountryPhoneViewDBCustomer) editor.findViewById(R.id.edit_client_phone)).getPhoneView().setText("9005556677");
        editor.findViewById(R.id.edit_client_save).performClick();

        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        SignedInMaster.waitFor("client sent", () -> named(master, "Мария Новикова") != null);
        String phone = named(master, "Мария Новикова").get("phone").getAsString().replaceAll("\\D", "");
        assertTrue(phone, phone.endsWith("9005556677"));
    }

    @Test
    public void clientWithoutNameIsNotSaved() {
        SignedInMaster master = SignedInMaster.create();
        CustomerDBEditActivity editor = Robolectric.buildActivity(CustomerDBEditActivity.class,
                new Intent(master.app, CustomerDBEditActivity.class)).setup().get();
        ((CountryPhoneViewDBCustomer) editor.findViewById(R.id.edit_client_phone)).getPhoneView().setText("9005556677");
        editor.findViewById(R.id.edit_client_save).performClick();
        assertFalse(editor.isFinishing());
        SignedInMaster.waitFor("nothing sent", () -> true);
        assertTrue(master.server.records(master.masterId, "/master/contacts").isEmpty());
    }

    static JsonObject named(SignedInMaster master, String name) {
        List<JsonObject> all = master.server.records(master.masterId, "/master/contacts");
        for (JsonObject contact : all) {
            if (contact.has("name") && name.equals(contact.get("name").getAsString())) {
                return contact;
            }
        }
        return null;
    }
}
