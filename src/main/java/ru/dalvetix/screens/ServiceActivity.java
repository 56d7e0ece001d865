/*
 * Hosts the screens for choosing, creating and editing services in one container, and picks the
 * first screen from the intent extras. currentStep records which screen is shown, and handleBack
 * uses it either to return to the service chooser or to close the activity. The activity is set as
 * the click listener of every fragment it shows, but only the manual-add button is handled, and it
 * swaps in the create form. Opening the chooser needs a current master in GlobalData; without one
 * the activity closes.
 */
package ru.dalvetix.screens;

import app.analytics.Analytics;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentManager;

import enums.ActionResolver;

import app.handlers.CourseManager;

import app.screens.ChooseServiceFragment;
import app.screens.ServiceChooseFragment;
import app.screens.ServiceCreateFragment;
import app.screens.ServiceEditFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ru.dalvetix.R;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MasterKind;
import androidx.fragment.app.FragmentTransaction;

public class ServiceActivity extends BaseScreenActivity implements View.OnClickListener {

	public ServiceChooseFragment eventServicesFragment;
	public ChooseServiceFragment serviceListFragment;
	public ServiceCreateFragment createServiceFragment;
    public ServiceEditFragment editServiceFragment;

	public FragmentManager fragmentManager;

	/**
	 * Tells which fragment is showing: 1 is the chooser, 2 the create form, 3 the edit form and 4
	 * the event service list. It stays 0 when onCreate finds extras but none of the known keys.
	 */
	public int currentStep;
	/**
	 * Set only from the service_names extra and reused when back returns to the chooser; when it
	 * is null the chooser gets no arguments.
	 */
	public ArrayList<CharSequence> mServiceNames = null;

	public void showServiceChooser(ArrayList<CharSequence> serviceNames) {
		// With no current master there is nothing to choose from, so the screen closes.
		if (GlobalData.getInstance().getCurrentMaster() == null) {	
			finish();
			return;
		}
		List<MasterKind> masterKindList = GlobalData.getInstance().getCurrentMaster().getMasterKinds();
		// A master with no kinds skips the list and goes straight to an empty create form.
		if (masterKindList == null || masterKindList.isEmpty()) {
			showCreateService("", 0);
		} else {			
			serviceListFragment = new ChooseServiceFragment();
			serviceListFragment.onClickListener = this;
			
			if (serviceNames != null) {
				Bundle serviceListFragmentArgs = new Bundle();
				serviceListFragmentArgs.putCharSequenceArrayList(
						"service_names", serviceNames);
				serviceListFragment.setArguments(serviceListFragmentArgs);
			}
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.replace(R.id.activity_add_service_container, serviceListFragment, null);
			ft.commit();

			currentStep = 1;
			this.setActionBarTitle(this.getResources().getString(R.string.choose_service_from_base_title));
		}
	}

	public void showCreateService(String name, int groupId) {
		Bundle arguments = new Bundle();
		// These two plain-string keys carry name and groupId to ServiceCreateFragment.
		arguments.putString("ARG_NAME.ServiceCreateFragment", name);
		arguments.putInt("ARG_GROUP_ID.ServiceCreateFragment", groupId);
		
		createServiceFragment = new ServiceCreateFragment();
		createServiceFragment.setArguments(arguments);
		createServiceFragment.onClickListener = this;
		
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.activity_add_service_container, createServiceFragment, null);
		// commitAllowingStateLoss lets this run after the state has been saved without throwing,
		// though the change can be lost if the activity is recreated.
		ft.commitAllowingStateLoss();
		currentStep = 2;
		this.setActionBarTitle(this.getResources().getString(R.string.create_service_title));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	

		// requestFeature must come before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.activity_service);	
		getActionBar();
		this.fragmentManager = this.getSupportFragmentManager();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The keys are checked in this order and only the first match picks the screen, so an
			// intent with both event_service_list and service_id opens the event service list.
			if (extras.containsKey("event_service_list")) {
				ArrayList<String> contactServices = null;
				// The contact list is optional and is forwarded to the fragment only when the
				// intent has it.
				if(extras.containsKey("contact_service_list"))
					contactServices = (ArrayList<String>)extras.getSerializable("contact_service_list");
				ArrayList<String> serviceNames = (ArrayList<String>)extras.getSerializable("event_service_list");

				this.eventServicesFragment = new ServiceChooseFragment();
				this.eventServicesFragment.onClickListener = this;
				Bundle eventServicesFragmentArgs = new Bundle();

				eventServicesFragmentArgs.putSerializable("event_service_list", serviceNames);

				if (contactServices != null)
					eventServicesFragmentArgs.putSerializable("contact_service_list", contactServices);
				
				this.eventServicesFragment.setArguments(eventServicesFragmentArgs);
				
				FragmentTransaction ft = this.fragmentManager.beginTransaction();
				ft.replace(R.id.activity_add_service_container, this.eventServicesFragment, null);
				ft.commit();
				
				currentStep = 4;
                Objects.requireNonNull(Analytics.instance);

            } else if (extras.containsKey("service_id")) {
				int serviceId = extras.getInt("service_id");			
				
				this.editServiceFragment = new ServiceEditFragment();
				this.editServiceFragment.onClickListener = this;
				Bundle eventServicesFragmentArgs = new Bundle();				
				eventServicesFragmentArgs.putInt("service_id", serviceId);
				this.editServiceFragment.setArguments(eventServicesFragmentArgs);

				FragmentTransaction ft = this.fragmentManager.beginTransaction();
				ft.replace(R.id.activity_add_service_container, this.editServiceFragment, null);
				ft.commit();
				
				currentStep = 3;
                Objects.requireNonNull(Analytics.instance);

			} else if (extras.containsKey("event_service")) {
                EventService serviceName = (EventService) extras.getSerializable("event_service");

                this.editServiceFragment = new ServiceEditFragment();
                this.editServiceFragment.onClickListener = this;
                Bundle eventServicesFragmentArgs = new Bundle();
                eventServicesFragmentArgs.putSerializable("event_service", serviceName);
                this.editServiceFragment.setArguments(eventServicesFragmentArgs);

                FragmentTransaction ft = this.fragmentManager.beginTransaction();
                ft.replace(R.id.activity_add_service_container, this.editServiceFragment, null);
                ft.commit();

                currentStep = 3;
                Objects.requireNonNull(Analytics.instance);

            } else if (extras.containsKey("service_names")) {
				mServiceNames = extras.getCharSequenceArrayList("service_names");
				showServiceChooser(mServiceNames);
			}
		} else
			showServiceChooser(mServiceNames);
	}

	/**
	 * A service was created here: the onboarding course checks its current task, as after the
	 * service list screen.
	 */
	public void onServiceSaved() {
		CourseManager.INSTANCE.check(this);
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		View view = this.getCurrentFocus();
		// With nothing focused there is no window token to hide the keyboard from, so nothing is
		// done.
		if (view == null)
			return;
		imm.hideSoftInputFromWindow(view.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public boolean handleBack() {
	
		// The value that ActionResolver.ordinal derives from currentStep picks the action; any
		// value not listed returns false, so onBackPressed falls back to the default back
		// behavior.
		switch (ActionResolver.ordinal(currentStep)) {
			case 1:
				List<MasterKind> masterKindList = GlobalData.getInstance().getCurrentMaster().getMasterKinds();
				// With no kinds the chooser is never shown, so back closes the screen; otherwise
				// the chooser is rebuilt with the saved names.
				if (masterKindList == null || masterKindList.isEmpty()) {
					finish();
					return true;
				}
				showServiceChooser(mServiceNames);
				return true;
			case 0:
			case 2:
			case 3:
				finish();
				return true;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		if (handleBack())
			return;
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			hideKeyboard();
			// The result of handleBack is ignored, and home is always reported as handled.
			handleBack();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	   // Nothing extra is saved, so after recreation onCreate rebuilds currentStep and
	   // mServiceNames from the intent.
	   super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {		
		super.onStop();
	}	

	@Override
	public void onClick(View view) {
		// Only the manual-add button is handled, and it opens an empty create form with group 0;
		// other clicks passed on by the fragments do nothing here.
		switch (view.getId()) {
		
		case R.id.choose_service_form_base_add_manualy:
			showCreateService("", 0);
			break;

		}
		
	}
	
}
