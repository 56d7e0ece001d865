package ru.dalvetix.screens.customergroups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.activeandroid.query.Select;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.model.customergroups.CustomerGroup;
import testing.MktSession;

/**
 * Job 29, customer groups: the groups screen as the clients list opens it (ContactScreenLauncher:
 * a plain intent for CustomerGroupsActivity), behind the paid "contact_groups" feature.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerGroupsJobTest {

    @After
    public void forgetPaidList() {
        MktSession.forgetPaidList();
    }

    private static CustomerGroupsActivity openGroups() {
        return MktSession.open(CustomerGroupsActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CustomerGroupsActivity.class));
    }

    /** Edit mode, the "create" row, a name, save: the group is on the server and in the local table. */
    @Test
    public void createsGroup() {
        MktSession session = MktSession.signIn(true);
        CustomerGroupsActivity groups = openGroups();

        shadowOf(groups).clickMenuItem(R.id.action_edit_category_on);
        MktSession.idle();
        ListView list = groups.findViewById(R.id.list_view);
        list.performItemClick(list.getChildAt(0), 0, 0);
        MktSession.waitFor(() -> shadowOf(groups).peekNextStartedActivity() != null);

        CustomerGroupEditActivity editor = MktSession.follow(groups, CustomerGroupEditActivity.class);
        ((EditText) editor.findViewById(R.id.consumption_category_name)).setText("Постоянные");
        shadowOf(editor).clickMenuItem(R.id.action_save);
        MktSession.waitFor(editor::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        List<JsonObject> saved = session.server.records(session.masterId, "/master/contact_groups");
        assertEquals(1, saved.size());
        assertEquals("Постоянные", saved.get(0).get("name").getAsString());
        CustomerGroup local = new Select().from(CustomerGroup.class).where("GroupId = ?", saved.get(0).get("id").getAsInt()).executeSingle();
        assertEquals("Постоянные", local.name);
    }

    /** The contacts list's "new group from the selection": the chosen clients join the saved group. */
    @Test
    public void newGroupTakesSelectedClients() {
        MktSession session = MktSession.signIn(true);
        int anna = session.addClient("Анна", "+79990000001").get("id").getAsInt();
        session.syncContacts();
        java.util.ArrayList<ru.dalvetix.model.Contact> selected = new java.util.ArrayList<>();
        selected.add(app.data.SalonQueries.getContactForSalon(anna));

        Intent intent = new Intent(session.app, CustomerGroupEditActivity.class);
        intent.putExtra(CustomerGroupEditActivity.EXTRA_CONTACTS, selected);
        CustomerGroupEditActivity editor = MktSession.open(CustomerGroupEditActivity.class, intent);
        ((EditText) editor.findViewById(R.id.consumption_category_name)).setText("VIP");
        shadowOf(editor).clickMenuItem(R.id.action_save);
        MktSession.waitFor(editor::isFinishing);

        JsonObject group = session.server.records(session.masterId, "/master/contact_groups").get(0);
        JsonObject contact = session.server.store.find(session.masterId, "/master/contacts", anna);
        assertEquals(group.get("id").getAsInt(),
                contact.getAsJsonArray("contact_groups").get(0).getAsJsonObject().get("id").getAsInt());
        assertTrue(app.data.SalonQueries.getContactForSalon(anna).hasContactGroup(group.get("id").getAsInt()));
    }

    /** A name left empty is refused: the editor stays open and nothing reaches the server. */
    @Test
    public void emptyNameIsRefused() {
        MktSession session = MktSession.signIn(true);
        CustomerGroupEditActivity editor = MktSession.open(CustomerGroupEditActivity.class,
                new Intent(session.app, CustomerGroupEditActivity.class));
        shadowOf(editor).clickMenuItem(R.id.action_save);
        MktSession.idle();

        assertFalse(editor.isFinishing());
        assertTrue(session.server.records(session.masterId, "/master/contact_groups").isEmpty());
    }

    /** An unpaid master gets the paid-feature dialog instead of edit mode. */
    @Test
    public void unpaidMasterMeetsPaywall() {
        MktSession.signIn(false);
        CustomerGroupsActivity groups = openGroups();

        shadowOf(groups).clickMenuItem(R.id.action_edit_category_on);
        MktSession.waitFor(() -> findDialog(groups) != null);

        ru.dalvetix.customers.CustomerGroupListFragment fragment =
                (ru.dalvetix.customers.CustomerGroupListFragment) groups.getSupportFragmentManager().findFragmentById(R.id.container);
        assertFalse(fragment.editMode);
    }

    public static DialogFragment findDialog(androidx.fragment.app.FragmentActivity activity) {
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
