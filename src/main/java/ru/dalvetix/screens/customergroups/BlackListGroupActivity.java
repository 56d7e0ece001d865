/*
 * Shows the current user's contacts that are marked blocked, sorted by name, and opens a contact's
 * screen when a row is tapped. onCreate binds the views, takes the title from the CustomerGroup
 * passed under GROUP_EXTRA and installs the click handler. onResume rebuilds the list each time
 * the screen comes to the front, so changes made on the contact screen show on return.
 */
package ru.dalvetix.screens.customergroups;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapters.ContactAdapter;
import app.data.SalonQueries;
import ru.dalvetix.customers.ContactNameComparatorPrimary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.screens.ContactActivity;

public class BlackListGroupActivity extends BaseScreenActivity
  {
  public ListView listView;
  public View progressBar;
  public View emptyView;
  public ContactAdapter adapter;
  
  /**
   * Key for the CustomerGroup extra; onCreate reads its name for the title, so callers must supply
   * it.
   */
  public static final String GROUP_EXTRA = BlackListGroupActivity.class.getName() + ".GROUP";
  
  @Override
  public void onResume() {
    super.onResume();

    List<Contact> contacts = SalonQueries.getContactListContacts(GlobalData.getInstance().getCurrentUser());
    // Sorting happens before filtering, and the loop below keeps that order, so the blocked
    // contacts stay in name order.
    Collections.sort(contacts, new ContactNameComparatorPrimary());

    List<Contact> black = new ArrayList<>();
    for (Contact c : contacts)
      {
      if (c.isBlocked()) black.add(c);
      }

    // With no blocked contacts the empty view replaces the list; the progress bar is hidden in
    // both cases.
    emptyView.setVisibility(black.isEmpty() ? View.VISIBLE : View.GONE);
    listView.setVisibility(black.isEmpty() ? View.GONE : View.VISIBLE);
    progressBar.setVisibility(View.GONE);
    adapter = new ContactAdapter(this, black, 1);
    listView.setAdapter(adapter);
    }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initAnalytics();
    setContentView(R.layout.fragment_group_customers_list);
    listView = findViewById(R.id.list_view);
    progressBar = findViewById(R.id.progress_bar);
    emptyView = findViewById(R.id.list_empty_view);

    CustomerGroup group = getIntent().getParcelableExtra(GROUP_EXTRA);
    setActionBarTitle(group.name);
    
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Reads the adapter field at click time, so the position is matched against the list built
        // by the latest onResume.
        final Contact entry = adapter.getItem(i);
        Intent intent = new Intent(BlackListGroupActivity.this, ContactActivity.class);
        intent.putExtra("contact_id", entry.id);
        startActivityForResult(intent, 1);
        }
      });
    }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
    }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    switch (item.getItemId())
      {
      case android.R.id.home:
        finish();
        break;
      }

    return super.onOptionsItemSelected(item);
    }
  }
