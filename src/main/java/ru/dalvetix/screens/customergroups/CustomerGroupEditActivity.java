/*
 * Edits the name of one customer group or creates a new one, and can delete an existing group.
 * onCreate picks the mode from the intent and fills the form. The save menu action checks the
 * name, copies it into group and hands the group to the repository, while the remove button asks
 * the repository to delete the group by id. Results arrive through callbacks that receive this
 * activity.
 */
package ru.dalvetix.screens.customergroups;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import app.api.callbacks.SalonRepository;
import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.customers.GroupEditCallback;
import app.contacts.groups.CustomerGroupSaveCallback;
import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.dalvetix.screens.BaseScreenActivity;

/**
 * The screen is in edit mode when GROUP_EXTRA is present and create mode when it is absent. Save
 * goes through saveCustomerGroup in both cases; contacts passed under EXTRA_CONTACTS join the
 * saved group.
 */
public class CustomerGroupEditActivity extends BaseScreenActivity
	{
	public final static String GROUP_EXTRA = CustomerGroupEditActivity.class.getName() + ".GROUP";
	/** Contacts to put into the new group once it is saved (the contacts list's "new group"). */
	public final static String EXTRA_CONTACTS = CustomerGroupEditActivity.class.getName() + ".CONTACTS";

	public EditText nameField;
	public View     removeButton;
	/**
	 * The group that the save and delete actions act on; it is always non-null after onCreate.
	 */
	public CustomerGroup group;

	@Override
	public void onCreate( Bundle savedInstanceState )
	    {
		super.onCreate( savedInstanceState );
		setActionBarTitle(getString(R.string.customer_group));
		setContentView( R.layout.activity_contact_group_edit );

		nameField = findViewById( R.id.consumption_category_name );
		
		removeButton = findViewById( R.id.consumption_remove );
		// Delete uses group.id; the button is made visible only in edit mode, where group came
		// from the intent.
		removeButton.setOnClickListener( new View.OnClickListener()
		    {
			@Override
			public void onClick( View view )
			    {
                SalonRepository repository = SalonRepository.getInstance();
                GroupEditCallback callback = new GroupEditCallback(CustomerGroupEditActivity.this);
                repository.deleteContactGroup2(group.id, callback);
			    }
		    } );
		
		Intent intent = getIntent();
		if( intent.hasExtra( GROUP_EXTRA ) )
            {
            group = intent.getParcelableExtra(GROUP_EXTRA);
            removeButton.setVisibility(View.VISIBLE);
            nameField.setText(group.name);
            } else
                {
                group = new CustomerGroup();
                }
			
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
                // An empty name shows the name hint as a message and sends nothing. A name made
                // only of spaces is not empty and is accepted.
                if (TextUtils.isEmpty(nameField.getText())) {
                    AppUtils.showMessage(CustomerGroupEditActivity.this, R.string.customer_group_name_hint);
                } else {
                    // The name is written into the group object before saving, so the object
                    // changes even if the save later fails.
                    group.name = nameField.getText().toString();
                    SalonRepository repository = SalonRepository.getInstance();
                    CustomerGroupSaveCallback callback = new CustomerGroupSaveCallback(CustomerGroupEditActivity.this);
                    repository.saveCustomerGroup(group, callback);
                }
                break;
		    case android.R.id.home:
				finish();
				break;
		    }

		return super.onOptionsItemSelected(item);
	    }
	}
