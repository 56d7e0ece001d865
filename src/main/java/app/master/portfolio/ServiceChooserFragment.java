/*
 * Shows the catalogue of services, grouped by professional group, with a search field in the menu
 * that filters the list. Tapping a service passes its name to RegistrationStepsFragment, which
 * opens the manual editor prefilled with it. The add-manually button calls the listener the parent
 * sets. When no groups are stored locally, they are loaded from the server before the adapter is
 * built.
 */
package app.master.portfolio;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;

import com.applidium.headerlistview.HeaderListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.adapters.ServiceAdapter;
import app.adapters.ServiceFilter;
import app.adapters.Marker;
import app.api.callbacks.SalonRepository;
import app.data.SalonQueries;
import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;

public class ServiceChooserFragment extends Fragment {

	/**
	 * onCreateView attaches this to the button, so the parent must set it before the view is
	 * created.
	 */
	public View.OnClickListener addManualClickListener;
	/**
	 * The item click handler casts this to RegistrationStepsFragment, so it must be one.
	 */
	public Marker serviceSelectionListener;

	/**
	 * Stays null until the groups are available and again after onDestroy. The search callbacks
	 * check for null before filtering.
	 */
	public ServiceAdapter adapter;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clears the parent's items so only this screen's search menu shows.
		menu.clear();
		inflater.inflate(R.menu.choose_service_from_base, menu);

		SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				ServiceAdapter currentAdapter = adapter;
				if (currentAdapter == null) {
					return false;
				}
				// Both submit and each text change build a new ServiceFilter over the current
				// adapter.
				new ServiceFilter(currentAdapter).filter(query);
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				ServiceAdapter currentAdapter = adapter;
				if (currentAdapter == null) {
					return false;
				}
				new ServiceFilter(currentAdapter).filter(newText);
				return false;
			}
		});
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_choose_service_from_base, container, false);

		Button manualAddButton = (Button) rootView.findViewById(R.id.choose_service_form_base_add_manualy);
		manualAddButton.setOnClickListener(addManualClickListener);

		final HeaderListView listView = (HeaderListView) rootView.findViewById(R.id.choose_service_form_base_list);

		final Bundle arguments = getArguments();
		final ArrayList<CharSequence> serviceNames = new ArrayList<>();
		// The list starts empty and is filled only from a non-empty "service_names" argument.
		if (arguments != null && arguments.containsKey("service_names")) {
			final ArrayList<CharSequence> names = arguments.getCharSequenceArrayList("service_names");
			if (names != null && !names.isEmpty()) {
				serviceNames.addAll(names);
			}
		}

		final List groups = SalonQueries.getAllProfGroups();
		// When no groups are stored, the progress indicator is shown and the groups are fetched.
		// On success they are read again from the database. On failure the adapter uses the empty
		// list it already has.
		if (groups.isEmpty()) {
			AppUtils.showProgress(false);
			SalonRepository.getInstance().loadProfGroups(new Callback() {
				@Override
				public void success(Object profGroups, Response response) {
					adapter = new ServiceAdapter(getActivity(), serviceNames, SalonQueries.getAllProfGroups());
					listView.setAdapter(adapter);
				}

				@Override
				public void failure(RetrofitError error) {
					adapter = new ServiceAdapter(getActivity(), serviceNames, groups);
					listView.setAdapter(adapter);
				}
			});
		} else {
			adapter = new ServiceAdapter(getActivity(), serviceNames, groups);
			listView.setAdapter(adapter);
		}

		listView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Subtracts the header rows from the list position to get the adapter index. For
				// example, with one header, position 3 maps to item 2.
				String item = (String) adapter.getItem(position - listView.getListView().getHeaderViewsCount());
				RegistrationStepsFragment stepsFragment = (RegistrationStepsFragment) serviceSelectionListener;
				Objects.requireNonNull(stepsFragment);
				// Rows whose item is empty text do not open the editor.
				if (!TextUtils.isEmpty(item)) {
					stepsFragment.showManualServiceStep(item);
				}
			}
		});

		return rootView;
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		adapter = null;
	}
}
