package mkt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import cli.CliScreens;
import ru.dalvetix.R;
import ru.dalvetix.screens.MainActivity;
import ru.eldenex.screens.contacts.edit.CustomerDBEditActivity;
import ru.eldenex.screens.contacts.view.CountryPhoneViewDBCustomer;
import ru.eldenex.screens.development.ContactFragmentActivity;
import testing.MainScreen;
import testing.Screens;
import testing.SignedInMaster;

/**
 * Support of the marketing and loyalty tests (MKT, LOY): the clients hub as the launcher reaches
 * it (MainActivity, drawer "Clients") and its cards, a tap on a menu item the screen shows, clients
 * entered in the client list or seeded on the stand-in, a row of a list by its text, the paywall
 * dialog and a screen not started.
 */
public final class MktScreens {
    private MktScreens() {
    }

    /** MainActivity with its paid list loaded, then the drawer's "Clients": the clients hub. */
    public static MainActivity clientsHub(SignedInMaster master, String paidFeature) {
        MainActivity main = MainScreen.main(master, paidFeature);
        CliScreens.loaded(master);
        MainScreen.drawer(main, R.string.title_clients);
        return main;
    }

    /**
     * A card of the clients hub tapped: the screen it starts. The cards share one listener that
     * drops a tap within 500 ms (wall clock) of the last one; a user's taps are further apart.
     */
    public static <T extends Activity> T card(MainActivity main, int card, Class<T> type) {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        main.findViewById(card).performClick();
        return Screens.next(main, type);
    }

    /** Taps the item of the screen's options menu as shown (it must be there and visible). */
    public static void menu(Activity activity, int id) {
        SignedInMaster.waitFor("options menu", () -> shadowOf(activity).getOptionsMenu() != null);
        Menu menu = shadowOf(activity).getOptionsMenu();
        MenuItem item = menu.findItem(id);
        if (item == null || !item.isVisible()) {
            throw new AssertionError(activity.getClass().getSimpleName() + " shows no menu item "
                    + activity.getResources().getResourceEntryName(id));
        }
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        SignedInMaster.waitFor("menu item handled", () -> true);
    }

    /**
     * A client the master enters in the client list ("add" → "add manually" → the editor's save),
     * once it has reached the stand-in and shows in the list.
     */
    public static JsonObject newClient(SignedInMaster master, ContactFragmentActivity list, String name, String phone) {
        list.findViewById(R.id.add).performClick();
        SignedInMaster.waitFor("add dialog", () -> list.getSupportFragmentManager().findFragmentByTag("add_customers") != null);
        DialogFragment add = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("add_customers");
        add.getDialog().findViewById(R.id.add_manually).performClick();
        CustomerDBEditActivity editor = Screens.next(list, CustomerDBEditActivity.class);
        ((EditText) editor.findViewById(R.id.edit_client_name)).setText(name);
        ((CountryPhoneViewDBCustomer) editor.findViewById(R.id.edit_client_phone)).getPhoneView().setText(phone);
        editor.findViewById(R.id.edit_client_save).performClick();
        Screens.result(list, editor);
        JsonObject[] saved = new JsonObject[1];
        SignedInMaster.waitFor(name + " on the server", () -> (saved[0] = stored(master, name)) != null);
        RecyclerView rows = list.findViewById(R.id.list);
        SignedInMaster.waitFor(name + " listed", () -> row(rows, name) != null);
        return saved[0];
    }

    /** The master's client of that name as the stand-in holds it, or null. */
    public static JsonObject stored(SignedInMaster master, String name) {
        for (JsonObject contact : master.server.records(master.masterId, "/master/contacts")) {
            if (contact.has("name") && name.equals(contact.get("name").getAsString())) {
                return contact;
            }
        }
        return null;
    }

    /** A client of the master on the stand-in, as entered on another device. */
    public static JsonObject client(SignedInMaster master, String name, String phone) {
        JsonObject contact = new JsonObject();
        contact.addProperty("first_name", name);
        contact.addProperty("name", name);
        contact.addProperty("phone", phone);
        contact.addProperty("is_from_contact_list", true);
        contact.addProperty("active", true);
        contact.addProperty("owner_id", master.masterId);
        return master.insert("/master/contacts", contact);
    }

    /** The row of the list showing the text (laid out first, as the screen would), or null. */
    public static View row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (MainScreen.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Fails if the screen started one of the type (other started screens, e.g. hints, are passed over). */
    public static void assertNotStarted(Activity from, Class<? extends Activity> type) {
        Intent started;
        while ((started = shadowOf(from).getNextStartedActivity()) != null) {
            if (started.getComponent() != null && type.getName().equals(started.getComponent().getClassName())) {
                throw new AssertionError(from.getClass().getSimpleName() + " started " + type.getSimpleName());
            }
        }
    }

    /** The dialog fragment the screen (or one of its fragments) shows, or null. */
    public static DialogFragment dialog(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                return (DialogFragment) fragment;
            }
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (child instanceof DialogFragment) {
                    return (DialogFragment) child;
                }
            }
        }
        return null;
    }
}
