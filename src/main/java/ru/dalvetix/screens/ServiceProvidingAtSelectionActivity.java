/*
 * Lets the user choose where a service is provided: at the salon, at the master's place or at the
 * customer's. Each choice is a checkbox row bound to a ProvidingParams read from the intent. The
 * row position, 0 to 2 in label order, is passed straight to isProvidingAt and setProvidingAt, so
 * the labels array order must match the params' own indexing. Each user toggle writes into params
 * immediately. Save returns params with RESULT_OK only when isProvidingAnywhere() is true.
 */
package ru.dalvetix.screens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import helpers.ViewInflater;

import ru.dalvetix.R;
import ru.dalvetix.model.Service;

public class ServiceProvidingAtSelectionActivity extends BaseScreenActivity {
	public static final int defaultCode = 0;
	public static final String EXTRA_POVIDE_AT_PARAMS = "ServiceVisibilitySelectionActivity.EXTRA_POVIDE_AT_PARAMS";
	public Service.ProvidingParams params;

	public static void start(Fragment fragment, Service.ProvidingParams params) {
		// Unlike the photo screen's start, this only checks for a null activity; request code 3
		// comes back to the fragment.
		if (fragment.getActivity() == null) return;
		Intent intent = new Intent(fragment.getActivity(), ServiceProvidingAtSelectionActivity.class);
		intent.putExtra(EXTRA_POVIDE_AT_PARAMS, params);
		fragment.startActivityForResult(intent, 3);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initAnalytics();
		params = getIntent().getParcelableExtra(EXTRA_POVIDE_AT_PARAMS);
		setActionBarTitle(getString(R.string.create_service_online_ordering));
		setContentView(R.layout.activity_service_visibility_list);
		ListView listView = (ListView) findView(R.id.list_view);
		listView.setAdapter(new ProvidingAdapter(this));
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.edit_session, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int res = item.getItemId();
		if (res == android.R.id.home) {
			finish();
			return true;
		} else if (res == R.id.action_save && params.isProvidingAnywhere()) {
			Intent intent = new Intent();
			intent.putExtra(EXTRA_POVIDE_AT_PARAMS, params);
			setResult(RESULT_OK, intent);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}


	public final class ProvidingAdapter extends BaseAdapter {
		public String[] labels;
		/**
		 * True means toggles are written into params; getView clears it during its own setChecked
		 * so that binding is not mistaken for a user change.
		 */
		public boolean bindingRow = true;

		public ProvidingAdapter(Context context) {
			labels = new String[]{
					context.getString(R.string.create_service_provided_at_salon),
					context.getString(R.string.create_service_provided_at_master),
					context.getString(R.string.create_service_provided_at_customer)
			};
		}

		@Override
		public final int getCount() {
			return labels.length;
		}

		@Override
		public final Object getItem(int position) {
			return labels[position];
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		final ServiceProvidingAtSelectionActivity getOuterActivity() {
			return ServiceProvidingAtSelectionActivity.this;
		}


		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = ViewInflater.inflate(parent, R.layout.list_item_simple_text_checkbox, parent, false);
				CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
				checkBox.setOnCheckedChangeListener(checkListener);
				convertView.setOnClickListener(rowClickListener);
			}
			TextView text = (TextView) convertView.findViewById(R.id.name);
			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			text.setText(labels[position]);
			// The tag is set on every bind, because recycled rows move between positions.
			checkBox.setTag(position);
			// suppress the check listener while the row is being bound
			bindingRow = false;
			// setChecked runs the listener when the state changes. For example, a recycled row
			// that was checked at position 0 and is rebound unchecked for position 1 fires it, but
			// the listener returns because bindingRow is false.
			checkBox.setChecked(getOuterActivity()
					.params.isProvidingAt(position));
			bindingRow = true;
			return convertView;
		}

		public CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Integer position = (Integer) buttonView.getTag();
				// Returns for a checkbox that has not yet been tagged by getView.
				if (position == null) return;
				if (!bindingRow) return;
				getOuterActivity().
						params.setProvidingAt(position, isChecked);
			}
		};

		/**
		 * One listener instance is shared by every row; it finds the checkbox from the clicked
		 * view.
		 */
		public ServiceProvidingAtSelectionActivity$ProvidingAdapter$RowClickListener rowClickListener =
				new ServiceProvidingAtSelectionActivity$ProvidingAdapter$RowClickListener();
	}
}
