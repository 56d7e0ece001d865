/*
 * Lets the user choose which customer groups one contact belongs to and sends only the changes to
 * the server. onCreate resolves the contact from the "CONTACT_ID" extra and starts a loader for
 * all groups. When the loader finishes, two GroupSelection maps are built from the same groups:
 * one is edited through GroupCheckAdapter and the other is kept as the starting state. Saving
 * compares the two and posts the added and removed group ids in one request. Both selections are
 * null until the loader finishes, and the save action does nothing while they are.
 */
package ru.dalvetix.screens.customergroups;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import app.api.callbacks.ContactCallback;
import app.api.callbacks.SalonRepository;
import app.data.SalonQueries;
import app.util2.AppUtils;
import customergroup.loader.CustomerGroupLoader;
import trust.ApiProvider;

import ru.dalvetix.R;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.customers.CheckedKeyMap;
import ru.dalvetix.customers.ContactGroupsCallback;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.dalvetix.screens.BaseScreenActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

public class ContactToGroupsActivity extends BaseScreenActivity
    {
	public static final int RESULT_NONE = 0;
    final            int    GROUPS_LOADER = 1;

	public ListView listView;
	public View     progressBar;
	public View     emptyView;

	public Contact          contact;
	public GroupCheckAdapter adapter;
    /**
     * Edited by the checkboxes; initialSelection is built the same way but never handed to the
     * adapter, so it stays the baseline for the comparison on save.
     */
    public GroupSelection   currentSelection;
    public GroupSelection   initialSelection;

    @Override
	public void onCreate(Bundle savedInstanceState)
	    {
		super.onCreate(savedInstanceState);
		setActionBarTitle(getString(R.string.customer_group_select));
		setContentView(R.layout.activity_contact_to_group);

		listView = findViewById(R.id.list_view);
		progressBar = findViewById(R.id.progress_bar);
		emptyView = findViewById(R.id.list_empty_view);

		Intent intent = getIntent();

		// A missing extra gives -1. Whenever the lookup returns null the screen closes before any
		// loader starts, so later code can rely on contact being set.
		int contactId = intent.getIntExtra("CONTACT_ID", -1);
		contact = SalonQueries.getContactForSalon(contactId);
		if (contact == null)
            {
		    finish();
		    return;
            }

		// Create and init the groups loader
        LoaderManager loaderManager = getSupportLoaderManager();
        Bundle args = new Bundle();
        loaderManager.initLoader(GROUPS_LOADER, args, loaderCallbacks);
	    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	    {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.edit_session, menu);
		return super.onCreateOptionsMenu(menu);
	    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	    {			
		switch(item.getItemId())
		    {
		    case R.id.action_save:
                {
            SalonRepository repository = SalonRepository.getInstance();
            int contactId = contact.id;
            // Nothing is sent while the groups are still loading, since both selections are
            // created only in onLoadFinished.
            if (currentSelection == null)
                {
                break;
                }
            // Both lists come from comparing the edited map with the baseline; toAdd feeds
            // add_group_ids and toRemove feeds remove_group_ids.
            List<CustomerGroup> toAdd = currentSelection.checkedOnlyHere(initialSelection);
            List<CustomerGroup> toRemove = currentSelection.checkedOnlyThere(initialSelection);
            ContactGroupsCallback callback = new ContactGroupsCallback(this);
            AppUtils.setLoading(true);
            SalonsAPI api = ApiProvider.getApi();
            JsonObject body = new JsonObject();
            JsonObject contactJson = new JsonObject();
            JsonObject groupsJson = new JsonObject();
            // The body has the shape {"contact":{"groups":{...}}}. With toAdd holding groups 5 and
            // 7 and toRemove empty, it becomes {"contact":{"groups":{"add_group_ids":[5,7]}}}. An
            // empty list leaves its key out, and with no changes the groups object stays empty but
            // the request is still sent.
            body.add("contact", contactJson);
            contactJson.add("groups", groupsJson);
            if (!toAdd.isEmpty())
                {
                JsonArray ids = new JsonArray();
                for (CustomerGroup group : toAdd)
                    {
                    ids.add(new JsonPrimitive(Integer.valueOf(group.id)));
                    }
                groupsJson.add("add_group_ids", ids);
                }
            if (!toRemove.isEmpty())
                {
                JsonArray ids = new JsonArray();
                for (CustomerGroup group : toRemove)
                    {
                    ids.add(new JsonPrimitive(Integer.valueOf(group.id)));
                    }
                groupsJson.add("remove_group_ids", ids);
                }
            api.updateContactGroups(contactId, repository.getSessionKey(), body, new ContactCallback(callback));
            break;
		        }
		    case android.R.id.home:
				finish();
				break;
		    }

		return super.onOptionsItemSelected(item);
	    }

	/**
	 * Decides whether a group is checked from the contact's own group membership. The contact is
	 * looked up by limit_ on first use and then cached in contact.
	 */
	public final class GroupSelection extends CheckedKeyMap< CustomerGroup >
	    {
        public Contact contact;

        public GroupSelection(List<CustomerGroup> items, int unitId) {
            super(items, unitId);
        }

        @Override
        public boolean isChecked( CustomerGroup group )
		    {
			if(contact == null)
                {
			    contact = SalonQueries.getContactForSalon(limit_);
                }
			
            return contact.hasContactGroup( group.id );
		    }
	    }
	
    public final class GroupCheckAdapter extends BaseAdapter {
        /**
         * While this is true, the check listener writes toggles into selection. getView sets it
         * false only around its own setChecked call, so binding a row does not count as a user
         * change.
         */
        public boolean ignoreChecks = true;

        public RowClickListener rowClickListener = new RowClickListener();

        public GroupCheckAdapter( GroupSelection selection )
            {
            this.selection = selection;
            // Row order is a snapshot of the selection's key order, taken here.
            groups = new ArrayList<>(selection.keySet());
            }
		
		@Override
		public int getCount()
		    {
			return groups.size();
		    }

		@Override
		public Object getItem( int position )
		    {
			return groups.get( position );
		    }

		@Override
		public long getItemId( int position )
		    {
			return position;
		    }

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		    {
			// Listeners are attached only when a row is inflated, and recycled rows keep them. The
			// tag set below tells the shared check listener which group the row now shows.
			if( null == convertView )
			    {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_simple_text_checkbox, parent, false);

				CheckBox checkBox = convertView.findViewById(R.id.checkBox);
				checkBox.setOnCheckedChangeListener(checkListener);
				convertView.setOnClickListener(rowClickListener);
			    }
			
			TextView nameView = convertView.findViewById(R.id.name);
			CheckBox checkBox = convertView.findViewById(R.id.checkBox);

			CustomerGroup group = groups.get(position);
			nameView.setText( group.name );
			
			// At this point the tag still names the row's previous group. The listener must be
			// muted here, or a recycled row would overwrite that group's state.
			ignoreChecks = false;
		    checkBox.setChecked(selection.get(group));
			ignoreChecks = true;
			
			convertView.findViewById( R.id.checkBox ).setTag( group );

			return convertView;
		    }

        public CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if( ignoreChecks )
                    {
                    // Called for taps on the checkbox itself and, through RowClickListener, for
                    // taps anywhere on the row.
                    CustomerGroup group = (CustomerGroup)compoundButton.getTag();
                    selection.put(group, isChecked);
                    }
            }
        };

        public GroupSelection selection;
		public java.util.ArrayList<CustomerGroup> groups;
	    }
	
    public LoaderManager.LoaderCallbacks<List<CustomerGroup>> loaderCallbacks = new LoaderManager.LoaderCallbacks<List<CustomerGroup>>() {
		@Override
		public void onLoadFinished( Loader<List<CustomerGroup>> loader, List< CustomerGroup > groups)
		    {
		    // A null result leaves the progress bar showing and the selections null, so save stays
		    // a no-op.
		    if( null != groups )
		        {
			    progressBar.setVisibility( View.GONE );
			    listView.setVisibility( groups.isEmpty() ? View.GONE : View.VISIBLE );
			    emptyView.setVisibility( groups.isEmpty() ? View.VISIBLE : View.GONE );
			    // Both maps are built identically from the same groups and contact id; only
			    // currentSelection is wired to the checkboxes.
			    currentSelection = new GroupSelection(groups, contact.id);
                initialSelection = new GroupSelection(groups, contact.id);
			    adapter = new GroupCheckAdapter(currentSelection);
			    listView.setAdapter( adapter );
		        }
		    }

		@Override
		public void onLoaderReset( Loader< List<CustomerGroup> > loader )
		    {
		    }

		@Override
		public Loader< List<CustomerGroup> > onCreateLoader( int id, Bundle args )
		    {
		    new Bundle();
		    return new CustomerGroupLoader( ContactToGroupsActivity.this );
		    }
	    };
  }
