/*
 * Hosts one of two fragments in fragment_container: an employee profile form or an
 * add-existing-employee screen, switched with a two-button segment control. When the intent
 * carries a master id, the segment control is hidden and only the profile form is used. After
 * recreation, the fragment that the FragmentManager restored is adopted instead of adding a new
 * one, and the highlight follows it. Each fragment is created once and reused when switching back,
 * and back presses on the profile form go through its confirmExitOrFinish.
 */
package ru.dalvetix.screens.salons;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.Objects;

import app.analytics.Analytics;
import app.employee.AddExistingEmployeeFragment;
import app.employee.EmployeeProfileFragment;
import helpers.ViewInflater;
import app.screens.BaseFragment;

import ru.dalvetix.R;
import ru.dalvetix.screens.BaseScreenActivity;
import androidx.fragment.app.FragmentTransaction;

public class EmployeeProfileActivity extends BaseScreenActivity implements View.OnClickListener {
	public static final String EXTRA_MASTER_ID = ViewInflater.buildExtraKey(EmployeeProfileActivity.class, new StringBuilder(), ".EXTRA_MASTER_ID");
	public View segmentControl;
	public View existingSegmentButton;
	public View newSegmentButton;
	public AddExistingEmployeeFragment existingFragment;
	public EmployeeProfileFragment profileFragment;
	public BaseFragment currentFragment;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_employee);
		initAnalytics();
		segmentControl = findViewById(R.id.segment_control_container);
		newSegmentButton = segmentControl.findViewById(R.id.segment_new);
		existingSegmentButton = segmentControl.findViewById(R.id.segment_existing);
		// A master id means an existing employee is being edited, so switching to the add-existing
		// screen is not offered.
		if (getIntent().getIntExtra(EXTRA_MASTER_ID, -1) != -1) {
			segmentControl.setVisibility(View.GONE);
		} else {
			newSegmentButton.setSelected(true);

			newSegmentButton.setOnClickListener(this);
			existingSegmentButton.setOnClickListener(this);
		}
		// After restoration the FragmentManager has already re-added the previous fragment, so it
		// is adopted here; adding a new one would duplicate it.
		Fragment restored = savedInstanceState != null
				? getSupportFragmentManager().findFragmentById(R.id.fragment_container) : null;
		if (restored instanceof EmployeeProfileFragment) {
			profileFragment = (EmployeeProfileFragment) restored;
			currentFragment = profileFragment;
		} else if (restored instanceof AddExistingEmployeeFragment) {
			existingFragment = (AddExistingEmployeeFragment) restored;
			currentFragment = existingFragment;
			// Corrects the default highlight set above when the restored fragment is the
			// add-existing screen.
			newSegmentButton.setSelected(false);
			existingSegmentButton.setSelected(true);
		} else {
			showCurrentFragment();
		}
	}

	/**
	 * The profile fragment is created on first use and reused afterwards, so its state survives
	 * switches between segments.
	 */
	public final void showCurrentFragment() {
		if (profileFragment == null) {
			int masterId = getIntent().getIntExtra(EXTRA_MASTER_ID, -1);
			Bundle args = new Bundle();
			// EXTRA_MASTER_ID is set only for positive ids. Otherwise the fragment gets empty
			// arguments.
			if (masterId > 0) {
				args.putInt(EmployeeProfileFragment.EXTRA_MASTER_ID, masterId);
			}
			EmployeeProfileFragment fragment = new EmployeeProfileFragment();
			fragment.setArguments(args);
			profileFragment = fragment;
		}
		currentFragment = profileFragment;
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.fragment_container, currentFragment, null);
		fragmentTransaction.commit();
		// Throws NullPointerException if Analytics.instance is unset; nothing else is done with it
		// here.
		Objects.requireNonNull(Analytics.instance);
	}

	@Override
	public void onClick(View v) {
		// Both highlights are cleared before the tapped one is set, so tapping the active segment
		// only refreshes its highlight.
		existingSegmentButton.setSelected(false);
		newSegmentButton.setSelected(false);
		switch (v.getId()) {
			case R.id.segment_new: {
				newSegmentButton.setSelected(true);
				if (currentFragment != profileFragment) {
					showCurrentFragment();
				}
				break;
			}
			case R.id.segment_existing: {
				existingSegmentButton.setSelected(true);
				BaseFragment fragment = currentFragment;
				if (fragment != existingFragment) {
					// Like the profile form, the add-existing fragment is created once and reused
					// on later switches.
					if (existingFragment == null) {
						existingFragment = new AddExistingEmployeeFragment();
					}
					currentFragment = existingFragment;
					FragmentManager fragmentManager = getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.replace(R.id.fragment_container, currentFragment, null);
					fragmentTransaction.commit();
					Objects.requireNonNull(Analytics.instance);
				}
				break;
			}
		}
	}

	public static void start(Fragment from, int masterId) {
		Intent intent = new Intent(from.getActivity(), EmployeeProfileActivity.class);
		// -1 means a new employee, and the extra is then omitted, which leaves the segment control
		// visible.
		if (masterId != -1) {
			intent.putExtra(EXTRA_MASTER_ID, masterId);
		}
		// Started from the fragment with request code 1, so the result returns to that fragment's
		// onActivityResult.
		from.startActivityForResult(intent, 1);
	}

	@Override
	public final void onBackPressed() {
		// Only the profile form intercepts back; the add-existing screen closes the activity
		// directly.
		if (currentFragment instanceof EmployeeProfileFragment) {
			((EmployeeProfileFragment) currentFragment).confirmExitOrFinish();
		} else {
			super.onBackPressed();
		}
	}
}
