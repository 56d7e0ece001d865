/*
 * Screen that lists the contacts of one customer group, which arrives as a parcelable under
 * GROUP_KEY. The list is rebuilt from local data on every onResume, so changes made in the contact
 * screen or in GroupToContactsActivity appear on return. Group id -4 shows all contacts. Other
 * groups keep only the contacts whose hasContactGroup matches the group id. Tapping a row opens
 * ContactActivity, and the menu action opens GroupToContactsActivity to edit membership.
 */
package ru.dalvetix.screens.customergroups;

import app.adapters.ContactAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.connection.ConnectionManager;

import ru.dalvetix.customers.ContactNameComparatorTertiary;

import app.data.SalonQueries;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.screens.ContactActivity;

import helpers.ViewInflater;

public class GroupContactListActivity extends BaseScreenActivity
{

    public static final String GROUP_KEY = ViewInflater.appendClassName(ru.dalvetix.screens.customergroups.GroupContactListActivity.class, new StringBuilder(), ".GROUP");
    public ContactAdapter adapter;

    public CustomerGroup group;
    public ListView listView;
    public View progressBar;
    public View emptyView;

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_add_contacts:
                CustomerGroup group = getGroup();
                Intent intent = new Intent(this, GroupToContactsActivity.class);
                // The extra uses GroupToContactsActivity's own key, which is the one that screen
                // reads in its onCreate.
                intent.putExtra(GroupToContactsActivity.GROUP_KEY, group);
                // When that screen closes, onResume rebuilds the list here.
                startActivityForResult(intent, 1);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Launches this screen from a fragment with request code 2, so the result is delivered to that
     * fragment.
     */
    public static void start(Fragment fragment, CustomerGroup customerGroup)
    {
        Intent intent = new Intent(fragment.getActivity(), GroupContactListActivity.class);
        intent.putExtra(GROUP_KEY, customerGroup);
        fragment.startActivityForResult(intent, 2);
    }


    /**
     * Reads the group from the intent on the first call and caches it. Returns null when the extra
     * is absent.
     */
    public final CustomerGroup getGroup()
    {
        if (group == null)
        {
            group = (CustomerGroup) getIntent().getParcelableExtra(GROUP_KEY);
        }
        return group;
    }

    @Override
    public final void onConnectionStateChanged(ConnectionManager.ConnectionState state)
    {
        super.onConnectionStateChanged(state);
        // Rebuilding the menu makes onCreateOptionsMenu check the connection state again.
        invalidateOptionsMenu();
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        initAnalytics();
        setContentView(R.layout.fragment_group_customers_list);
        listView = (ListView) findViewById(R.id.list_view);
        progressBar = findViewById(R.id.progress_bar);
        emptyView = findViewById(R.id.list_empty_view);
        CustomerGroup group = getGroup();
        // Without a group, the screen closes before the title or any listener is set.
        if (group == null)
        {
            finish();
            return;
        }
        setActionBarTitle(group.name);
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView adapterview, View view, int i, long l)
            {
                Contact contact = adapter.getItem(i);
                // The contact is opened by id with request code 2, and onResume reloads the list
                // afterwards.
                Intent intent = new Intent(GroupContactListActivity.this, ContactActivity.class);
                intent.putExtra("contact_id", contact.id);
                startActivityForResult(intent, 2);
            }

        });
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        if (isOffline())
        {
            // The add-contacts item appears only when isOffline() returns true and the group is
            // not the all-contacts group -4.
            if (getGroup().id != -4)
            {
                getMenuInflater().inflate(R.menu.gropup_contact_list_menu, menu);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        List contacts = SalonQueries.getContactListContacts(GlobalData.getInstance().getCurrentUser());
        // Sorting happens before filtering, so the filtered list keeps the comparator's order.
        Collections.sort(contacts, new ContactNameComparatorTertiary());
        ArrayList arraylist = new ArrayList();
        // Group -4 lists every contact
        if (getGroup().id == -4)
        {
            arraylist.addAll(contacts);
        }
        else
        {
            Object obj;
            for (Iterator iterator = contacts.iterator(); iterator.hasNext(); )
            {
                obj = (Contact) iterator.next();
                if (!((Contact) (obj)).hasContactGroup(getGroup().id))
                {
                    continue;
                }
                arraylist.add(obj);
            }

        }
        // An empty result shows emptyView in place of the list, and the progress bar is hidden
        // either way.
        emptyView.setVisibility(arraylist.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setVisibility(arraylist.isEmpty() ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // A new ContactAdapter replaces the previous one on each resume.
        adapter = new ContactAdapter(this, arraylist, 1);
        listView.setAdapter(adapter);
    }



}
