package ru.dalvetix.screens.customergroups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import mkt.MktScreens;
import ru.dalvetix.R;
import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.eldenex.screens.development.ContactFragmentActivity;
import testing.Screens;
import testing.SignedInMaster;

/**
 * Customer groups: drawer "Clients" → the clients card → the client list, whose filter
 * ends in the "groups" row (ContactScreenLauncher → CustomerGroupsActivity), behind the paid
 * "contact_groups" feature.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerGroupsJobTest {

    /** The client list as the clients hub opens it. */
    static ContactFragmentActivity clientList(SignedInMaster master) {
        return MktScreens.card(MktScreens.clientsHub(master, "contact_groups"), R.id.customer_groups,
                ContactFragmentActivity.class);
    }

    /** The client list's filter opened and its last row, "groups", tapped. */
    static void tapGroupsRow(ContactFragmentActivity list) {
        list.findViewById(R.id.selector_title).performClick();
        ViewGroup choices = list.findViewById(R.id.container);
        TextView groupsRow = (TextView) choices.getChildAt(choices.getChildCount() - 1);
        assertEquals(list.getString(R.string.groups), groupsRow.getText().toString());
        groupsRow.performClick();
        SignedInMaster.waitFor("groups row handled", () -> true);
    }

    /** The groups screen of a paid master, reached from the launcher. */
    static CustomerGroupsActivity groupsScreen(SignedInMaster master) {
        master.server.setPaid(master.masterId, true);
        ContactFragmentActivity list = clientList(master);
        tapGroupsRow(list);
        return Screens.next(list, CustomerGroupsActivity.class);
    }

    /** Edit mode, the "create" row: the group editor. */
    private static CustomerGroupEditActivity newGroupEditor(CustomerGroupsActivity groups) {
        MktScreens.menu(groups, R.id.action_edit_category_on);
        ListView list = groups.findViewById(R.id.list_view);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return Screens.next(groups, CustomerGroupEditActivity.class);
    }

    /** Edit mode, the "create" row, a name, save: the group is on the server and in the local table. */
    @Test
    public void createsGroup() {
        SignedInMaster master = SignedInMaster.create();
        CustomerGroupsActivity groups = groupsScreen(master);
        // the "Pro version" link shows as on the app's other screens (by locale), to the paid master too
        TextView aboutPro = groups.findViewById(R.id.about_pro);
        assertEquals(View.VISIBLE, aboutPro.getVisibility());
        assertEquals(groups.getString(R.string.profile_pro_version), aboutPro.getText().toString());
        CustomerGroupEditActivity editor = newGroupEditor(groups);
        ((EditText) editor.findViewById(R.id.consumption_category_name)).setText("Постоянные");
        MktScreens.menu(editor, R.id.action_save);
        SignedInMaster.waitFor("editor closed", editor::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        List<JsonObject> saved = master.server.records(master.masterId, "/master/contact_groups");
        assertEquals(1, saved.size());
        assertEquals("Постоянные", saved.get(0).get("name").getAsString());
        CustomerGroup local = new Select().from(CustomerGroup.class).where("GroupId = ?", saved.get(0).get("id").getAsInt()).executeSingle();
        assertEquals("Постоянные", local.name);
    }

    /** The client list's selection → "new group": the chosen clients join the saved group. */
    @Test
    public void newGroupTakesSelectedClients() {
        SignedInMaster master = SignedInMaster.create();
        master.server.setPaid(master.masterId, true);
        ContactFragmentActivity list = clientList(master);
        int anna = MktScreens.newClient(master, list, "Анна", "9990000001").get("id").getAsInt();

        RecyclerView rows = list.findViewById(R.id.list);
        MktScreens.row(rows, "Анна").performLongClick();
        MktScreens.row(rows, "Анна").performClick();
        list.findViewById(R.id.add).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.list_options_layout).getVisibility());
        list.findViewById(R.id.group_selection).performClick();
        CustomerGroupEditActivity editor = Screens.next(list, CustomerGroupEditActivity.class);
        ((EditText) editor.findViewById(R.id.consumption_category_name)).setText("VIP");
        MktScreens.menu(editor, R.id.action_save);
        SignedInMaster.waitFor("editor closed", editor::isFinishing);

        JsonObject group = master.server.records(master.masterId, "/master/contact_groups").get(0);
        JsonObject contact = master.server.store.find(master.masterId, "/master/contacts", anna);
        assertEquals(group.get("id").getAsInt(),
                contact.getAsJsonArray("contact_groups").get(0).getAsJsonObject().get("id").getAsInt());
        assertTrue(app.data.SalonQueries.getContactForSalon(anna).hasContactGroup(group.get("id").getAsInt()));
    }

    /** A name left empty is refused: the editor stays open and nothing reaches the server. */
    @Test
    public void emptyNameIsRefused() {
        SignedInMaster master = SignedInMaster.create();
        CustomerGroupEditActivity editor = newGroupEditor(groupsScreen(master));
        MktScreens.menu(editor, R.id.action_save);

        assertFalse(editor.isFinishing());
        assertTrue(master.server.records(master.masterId, "/master/contact_groups").isEmpty());
    }

    /** An unpaid master gets the paid-feature dialog instead of the groups screen. */
    @Test
    public void unpaidMasterMeetsPaywall() {
        SignedInMaster master = SignedInMaster.create();
        ContactFragmentActivity list = clientList(master);
        tapGroupsRow(list);
        SignedInMaster.waitFor("paywall", () -> MktScreens.dialog(list) != null);

        assertNotNull(MktScreens.dialog(list));
        MktScreens.assertNotStarted(list, CustomerGroupsActivity.class);
    }

    /**
     * A group picked in the client list's filter (made on another device): its "add" opens the
     * group's client picker, and the client ticked there joins the group.
     */
    @Test
    public void groupsAddPutsTickedClientsIntoTheGroup() {
        SignedInMaster master = SignedInMaster.create();
        master.server.setPaid(master.masterId, true);
        JsonObject regulars = new JsonObject();
        regulars.addProperty("name", "Постоянные");
        int groupId = master.insert("/master/contact_groups", regulars).get("id").getAsInt();
        ContactFragmentActivity list = clientList(master);
        int anna = MktScreens.newClient(master, list, "Анна", "9990000001").get("id").getAsInt();

        list.findViewById(R.id.selector_title).performClick();
        ViewGroup choices = list.findViewById(R.id.container);
        SignedInMaster.waitFor("the group offered", () -> Screens.texts(choices).contains("Постоянные"));
        for (int i = 0; i < choices.getChildCount(); i++) {
            if ("Постоянные".contentEquals(((TextView) choices.getChildAt(i)).getText())) {
                choices.getChildAt(i).performClick();
            }
        }
        SignedInMaster.waitFor("group shown", () -> true);
        list.findViewById(R.id.add).performClick();
        GroupToContactsActivity picker = Screens.next(list, GroupToContactsActivity.class);
        assertEquals(groupId, picker.group.id);
        ListView rows = picker.findViewById(R.id.list_view);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (Screens.texts(row).contains("Анна")) {
                row.performClick();
            }
        }
        MktScreens.menu(picker, R.id.action_save);
        SignedInMaster.waitFor("picker closed", picker::isFinishing);

        JsonObject contact = master.server.store.find(master.masterId, "/master/contacts", anna);
        assertEquals(groupId, contact.getAsJsonArray("contact_groups").get(0).getAsJsonObject().get("id").getAsInt());
    }
}
