/*
 * Screen for choosing which contacts belong to a group. It loads all contacts, sorts them by name
 * and builds two ContactSelection objects from the same list. currentSelection is handed to the
 * list adapter, while originalSelection keeps the starting state. Saving compares the two and
 * sends the resulting lists to SalonRepository.updateGroupContacts, or simply closes when both
 * lists are empty.
 */
package ru.dalvetix.screens.customergroups;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import ru.dalvetix.customers.CheckedKeyMap;
import ru.dalvetix.customers.ContactGroupsSaveCallback;
import ru.dalvetix.customers.ContactListAdapter;

import app.data.SalonQueries;

import java.util.Collections;
import java.util.List;

import app.api.callbacks.SalonRepository;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.dalvetix.screens.BaseScreenActivity;

import helpers.ViewInflater;

public class GroupToContactsActivity extends BaseScreenActivity
{

    public GroupToContactsActivity.ContactSelection currentSelection;
    public CustomerGroup group;
    public ListView listView;
    public View progressBar;
    public View emptyView;
    public GroupToContactsActivity.ContactSelection originalSelection;

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_save:
                List<Contact> to = currentSelection.checkedOnlyHere(originalSelection);
                List<Contact> from = currentSelection.checkedOnlyThere(originalSelection);
                // Both lists are computed against originalSelection. When both are empty, no
                // request is made.
                if (to.isEmpty() && from.isEmpty())
                {
                    finish();
                }
                else
                {
                    // ContactGroupsSaveCallback receives this activity and the same two lists.
                    // This branch does not finish the screen itself.
                    SalonRepository.getInstance().updateGroupContacts(group.id, to, from, new ContactGroupsSaveCallback(this, to, from));
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The group is read from this class's GROUP_KEY extra, which GroupContactListActivity
        // fills. Its name and id are used from it directly.
        group = (CustomerGroup) getIntent().getParcelableExtra(GROUP_KEY);
        setContentView(R.layout.activity_group_to_contact);
        setActionBarTitle(group.name);
        listView = (ListView) findViewById(R.id.list_view);
        progressBar = findViewById(R.id.progress_bar);
        emptyView = findViewById(R.id.list_empty_view);
        LayoutInflater layoutInflater = getLayoutInflater();
        TextView textView = (TextView) layoutInflater.inflate(R.layout.list_item_text_hint, listView, false);
        textView.setText(R.string.group_client_add_hint);
        // The hint header is added before setAdapter, which ListView requires on older platform
        // versions.
        listView.addHeaderView(textView);
        List<Contact> contacts = SalonQueries.getContactListContacts(GlobalData.getInstance().getCurrentUser());
        // The list is sorted before both selections are built, so they share the same order.
        Collections.sort(contacts, new ContactNameComparator());
        emptyView.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setVisibility(contacts.isEmpty() ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        currentSelection = new GroupToContactsActivity.ContactSelection(contacts, group.id);
        // Both selections start from identical arguments. Only currentSelection reaches the
        // adapter, so originalSelection remains the baseline for the save comparison.
        originalSelection = new GroupToContactsActivity.ContactSelection(contacts, group.id);
        ContactListAdapter contactListAdapter = new ContactListAdapter(this, currentSelection);
        listView.setAdapter(contactListAdapter);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.edit_session, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * A contact counts as checked when hasContactGroup is true for limit_, an inherited
     * CheckedKeyMap value.
     */
    public final class ContactSelection extends CheckedKeyMap
    {

        @Override
        public final boolean isChecked(Object obj)
        {
            return ((Contact)obj).hasContactGroup(limit_);
        }

        public ContactSelection(List list, int i)
        {
            super(list, i);
        }
    }

    /**
     * Intent extra key for the group, built from this class and the suffix ".GROUP".
     */
    public static final String GROUP_KEY = ViewInflater.appendClassName(ru.dalvetix.screens.customergroups.GroupToContactsActivity.class, new StringBuilder(), ".GROUP");

}
