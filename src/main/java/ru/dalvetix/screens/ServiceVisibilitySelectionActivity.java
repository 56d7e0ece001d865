/*
 * Lists every Service.Visibility constant in enum order, each labelled by
 * ServiceEditFragment.getVisibilityLabel, so a row's position equals the constant's ordinal.
 * Leaving through the home button sets no result, so the caller gets RESULT_CANCELED.
 */
package ru.dalvetix.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.screens.ServiceEditFragment;
import ru.dalvetix.R;
import ru.dalvetix.model.Service;

/**
 * Picks who sees a service for online booking. A tap returns the chosen Service.Visibility as its
 * ordinal in EXTRA_VISIBILITY.
 */
public class ServiceVisibilitySelectionActivity extends BaseScreenActivity {
	public static final String EXTRA_VISIBILITY = "ServiceVisibilitySelectionActivity.EXTRA_VISIBILITY";

	/**
	 * The result comes back to the fragment with request code 2.
	 */
	public static void start(Fragment fragment) {
		// A fragment that is not attached has no activity to build the intent from, so nothing is
		// started.
		if (fragment.getActivity() == null) return;
		fragment.startActivityForResult(new Intent(fragment.getActivity(), ServiceVisibilitySelectionActivity.class), 2);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initAnalytics();
		setActionBarTitle(getString(R.string.create_service_online_ordering));
		setContentView(R.layout.activity_service_visibility_list);
		// Because rows follow values(), reordering the enum changes the ordinals that callers
		// receive.
		final Service.Visibility[] states = Service.Visibility.values();
		String[] labels = new String[states.length];
		for (int i = 0; i < states.length; i++) {
			labels[i] = ServiceEditFragment.getVisibilityLabel(this, states[i]);
		}
		ListView listView = (ListView) findView(R.id.list_view);
		listView.setAdapter(new ArrayAdapter<>(this, R.layout.list_item_simple_text, labels));
		listView.setOnItemClickListener((parent, view, position, id) -> {
			Intent data = new Intent();
			// Ordinal of the tapped constant: position 1 sends states[1].ordinal(), which is 1.
			data.putExtra(EXTRA_VISIBILITY, states[position].ordinal());
			setResult(RESULT_OK, data);
			finish();
		});
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
