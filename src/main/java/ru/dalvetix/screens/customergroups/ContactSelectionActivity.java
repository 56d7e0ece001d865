/*
 * Lets the user pick one contact and returns it to the caller. onResume loads the current user's
 * contacts, sorts them with ContactNameComparatorSecondary and keeps those accepted by
 * ContactFilters.ALLOWED_CONTACTS, showing the empty view when none pass. Tapping a row ends the
 * screen with RESULT_OK and the contact's id under "contact_id".
 */
package ru.dalvetix.screens.customergroups;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapters.ContactAdapter;
import app.data.SalonQueries;
import filters.ContactFilters;
import app.util2.AppUtils;
import ru.dalvetix.customers.ContactNameComparatorSecondary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.BaseScreenActivity;

public class ContactSelectionActivity extends BaseScreenActivity {
  public static final int RESULT_NONE      = 0;

  public ListView          listView;
  public View              progressBar;
  public View              emptyView;
  public ContactAdapter    adapter;



  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initAnalytics();
    setContentView(R.layout.fragment_group_customers_list);
    listView = findViewById(R.id.list_view);
    progressBar = findViewById(R.id.progress_bar);
    emptyView = findViewById(R.id.list_empty_view);
    setActionBarTitle(getString(R.string.chat_open_with));

    // Only this handler sets a result; leaving by the home button or back sets none, so the caller
    // sees Android's default RESULT_CANCELED.
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        final Contact entry = adapter.getItem(position);
        Intent intent = new Intent();
        intent.putExtra("contact_id", entry.id);
        setResult(RESULT_OK, intent);
        finish();
      }
    });

  }

  @Override
  public void onResume() {
    super.onResume();
    // Reloaded on every resume, so the list reflects contact changes made while the screen was
    // hidden.
    List<Contact> contacts = SalonQueries.getContactListContacts(GlobalData.getInstance().getCurrentUser());
    Collections.sort(contacts, new ContactNameComparatorSecondary());

    List<Contact> filteredContacts = new ArrayList<>();
    // Only the filtered list reaches the adapter, so the position in the click handler indexes
    // into it, not into the full contact list.
    filteredContacts = AppUtils.filter(contacts, ContactFilters.ALLOWED_CONTACTS);


    emptyView.setVisibility(filteredContacts.isEmpty() ? View.VISIBLE : View.GONE);
    listView.setVisibility(filteredContacts.isEmpty() ? View.GONE : View.VISIBLE);
    progressBar.setVisibility(View.GONE);
    adapter = new ContactAdapter(this, filteredContacts, 1);
    listView.setAdapter(adapter);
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
