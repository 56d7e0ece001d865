/*
 * Lists the contacts handed over in the launching intent, sorted by ContactNameComparator, under
 * the title passed as EXTRA_TITLE. Other screens open it through launch, which puts both extras;
 * tapping a row opens ContactActivity for that contact.
 */
package ru.dalvetix.screens.reports.clients;

import app.adapters.ContactAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.contacts2.ContactNameComparator;
import helpers.ViewInflater;

import java.util.ArrayList;
import java.util.Collections;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.screens.ContactActivity;

public class IxteLixListActivity extends BaseScreenActivity {

  public ListView listView;
  public ContactAdapter adapter;
  public View progressBar;
  public View emptyView;

  /**
   * Key under which launch stores the contacts and onCreate reads them back.
   */
  public static final String EXTRA_CONTACTS = ViewInflater.buildKey(IxteLixListActivity.class, new StringBuilder(), ".EXTRA_CONTACTS");

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    initAnalytics();
    setContentView(R.layout.fragment_group_customers_list);
    listView = (ListView) findViewById(R.id.list_view);
    progressBar = findViewById(R.id.progress_bar);
    emptyView = findViewById(R.id.list_empty_view);

    String title = getIntent().getStringExtra(Intent.EXTRA_TITLE);
    setActionBarTitle(title);

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Opens the tapped contact by its id under the contact_id extra, with request code 1.
        Contact contact = adapter.getItem(i);
        Intent intent = new Intent(IxteLixListActivity.this, ContactActivity.class);
        intent.putExtra("contact_id", contact.id);
        startActivityForResult(intent, 1);
      }
    });
    // The extra must be present, because getParcelableArrayListExtra returns null when it is
    // missing and sorting would then throw. launch always puts it.
    ArrayList<Contact> value = getIntent().getParcelableArrayListExtra(EXTRA_CONTACTS);
    Collections.sort(value, new ContactNameComparator());
    // The data is already in hand, so the progress bar is hidden at once. Either the empty view or
    // the list is shown, never both.
    emptyView.setVisibility(value.isEmpty() ? View.VISIBLE : View.GONE);
    listView.setVisibility(value.isEmpty() ? View.GONE : View.VISIBLE);
    progressBar.setVisibility(View.GONE);
    adapter = new ContactAdapter(this, value, 1);
    listView.setAdapter(adapter);
  }
  public static void launch(Activity activity, ArrayList<Contact> contacts, String title) {
    Intent intent = new Intent(activity, IxteLixListActivity.class);
    intent.putParcelableArrayListExtra(EXTRA_CONTACTS, contacts);
    intent.putExtra(Intent.EXTRA_TITLE, title);
    activity.startActivity(intent);
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem menuItem) {
    // The home button closes the screen, and every item, home included, still reaches the
    // superclass.
    switch (menuItem.getItemId()) {
      case android.R.id.home: {
        finish();
        break;
      }
    }
    return super.onOptionsItemSelected(menuItem);
  }
}
