package cli;

import static testing.MainScreen.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;

import app.api.callbacks.SalonRepository;
import app.data.SalonQueries;
import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.MainActivity;
import ru.eldenex.screens.contacts.card.CustomerCardDBActivity;
import ru.eldenex.screens.development.ContactFragmentActivity;
import testing.SignedInMaster;

/** Screens of the clients area reached the way the app reaches them. */
final class CliScreens {
    private CliScreens() {
    }

    /** MainActivity opened on the clients screen (the drawer item / "clients_list" extra). */
    static MainActivity clientsHub(SignedInMaster master) {
        Intent intent = new Intent(master.app, MainActivity.class).putExtra("clients_list", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        SignedInMaster.waitFor("main idle", () -> true);
        return main;
    }

    /** Starts the activity the screen asked for last, checking its class. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null
                || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", started: " + next);
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The client list reached from the clients hub. */
    static ContactFragmentActivity clientList(SignedInMaster master) {
        MainActivity main = clientsHub(master);
        main.findViewById(R.id.customer_groups).performClick();
        return follow(main, ContactFragmentActivity.class);
    }

    /** The card of the named client, opened by a tap on the client in the list. */
    static CustomerCardDBActivity openCard(SignedInMaster master, String name) {
        ContactFragmentActivity list = clientList(master);
        RecyclerView rows = list.findViewById(R.id.list);
        SignedInMaster.waitFor("client listed", () -> row(rows, name) != null);
        row(rows, name).performClick();
        return follow(list, CustomerCardDBActivity.class);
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

    /** Loads the master's clients the way the app does and returns the named one as stored. */
    static Contact loadClient(SignedInMaster master, String name) {
        SignedInMaster.Result<Object> result = new SignedInMaster.Result<>();
        SalonRepository.getInstance().loadContacts(result);
        SignedInMaster.waitFor("clients loaded", () -> result.done);
        for (Contact contact : SalonQueries.getContactListContacts(GlobalData.getInstance().getCurrentUser())) {
            if (name.equals(contact.getName())) {
                return contact;
            }
        }
        throw new AssertionError(name + " not stored: " + result.error);
    }
}
