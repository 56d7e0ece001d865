package cli;

import static testing.MainScreen.texts;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;


import java.util.List;

import app.data.SalonQueries;
import ru.dalvetix.R;
import ru.dalvetix.screens.MainActivity;
import ru.eldenex.screens.contacts.card.CustomerCardDBActivity;
import ru.eldenex.screens.contacts.edit.CustomerDBEditActivity;
import ru.eldenex.screens.contacts.view.CountryPhoneViewDBCustomer;
import ru.eldenex.screens.development.ContactFragmentActivity;
import testing.MainScreen;
import testing.Screens;
import testing.SignedInMaster;

/** Screens of the clients area reached the way the app reaches them. */
public final class CliScreens {
    private CliScreens() {
    }

    /** The launcher's main screen, then the drawer's "Clients" (the clients hub). */
    static MainActivity clientsHub(SignedInMaster master) {
        MainActivity main = Screens.main(master, null);
        loaded(master);
        MainScreen.drawer(main, R.string.dash_menu_clients);
        return main;
    }

    /** Waits until the master's clients on the stand-in are on the device (the main screen loads them as it starts). */
    public static void loaded(SignedInMaster master) {
        for (JsonObject client : master.server.records(master.masterId, "/master/contacts")) {
            int id = client.get("id").getAsInt();
            SignedInMaster.waitFor("client " + id + " loaded", () -> SalonQueries.getContactForSalon(id) != null);
        }
    }

    /** The client list reached from the clients hub's client card. */
    public static ContactFragmentActivity clientList(SignedInMaster master) {
        MainActivity main = clientsHub(master);
        main.findViewById(R.id.customer_groups).performClick();
        return Screens.next(main, ContactFragmentActivity.class);
    }

    /** The client list's "+" → "add manually": the new-client editor. */
    static CustomerDBEditActivity newClient(ContactFragmentActivity list) {
        addDialog(list).findViewById(R.id.add_manually).performClick();
        return Screens.next(list, CustomerDBEditActivity.class);
    }

    /** The client list's "+": the add dialog (add manually / import). */
    static android.app.Dialog addDialog(ContactFragmentActivity list) {
        list.findViewById(R.id.add).performClick();
        SignedInMaster.waitFor("add dialog", () -> list.getSupportFragmentManager().findFragmentByTag("add_customers") != null);
        return ((DialogFragment) list.getSupportFragmentManager().findFragmentByTag("add_customers")).getDialog();
    }

    /** Types name and phone into the client editor and presses save. */
    static void save(CustomerDBEditActivity editor, String name, String phone) {
        ((EditText) editor.findViewById(R.id.edit_client_name)).setText(name);
        ((CountryPhoneViewDBCustomer) editor.findViewById(R.id.edit_client_phone)).getPhoneView().setText(phone);
        editor.findViewById(R.id.edit_client_save).performClick();
    }

    /** The master adds a client in the list ("+" → add manually → save) and the list shows it. */
    public static void addClient(ContactFragmentActivity list, String name, String phone) {
        CustomerDBEditActivity editor = newClient(list);
        save(editor, name, phone);
        Screens.result(list, editor);
        RecyclerView rows = list.findViewById(R.id.list);
        SignedInMaster.waitFor(name + " listed", () -> row(rows, name) != null);
    }

    /** The card of the named client, opened by a tap on the client in the list. */
    public static CustomerCardDBActivity openCard(ContactFragmentActivity list, String name) {
        RecyclerView rows = list.findViewById(R.id.list);
        SignedInMaster.waitFor("client listed", () -> row(rows, name) != null);
        row(rows, name).performClick();
        return Screens.next(list, CustomerCardDBActivity.class);
    }

    /** The row (a CardView) of the named client (laid out first, as the screen would). */
    static View row(RecyclerView rows, String name) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View item = rows.getChildAt(i);
            if (texts(item).contains(name)) {
                return item;
            }
        }
        return null;
    }

    /** The client record the app sent to the stand-in under the name, or null. */
    public static JsonObject named(SignedInMaster master, String name) {
        List<JsonObject> all = master.server.records(master.masterId, "/master/contacts");
        for (JsonObject contact : all) {
            if (contact.has("name") && name.equals(contact.get("name").getAsString())) {
                return contact;
            }
        }
        return null;
    }
}
