/*
 * Shows the salon's stock brands, either as a picker that returns the tapped brand or, in edit
 * mode, as a list with an "add new" row that opens editing screens. loadBrands fetches the brands
 * through SalonRepository into the shared BrandListAdapter. toggleEditMode flips the flag that
 * changes the row count, row text and click handling. Creating a brand takes two steps: "add new"
 * opens VeltaVioListSelectionActivity under request 2, and its result opens VeltaVioEditActivity
 * under request 1 with a proposed name. A successful result for request 1 leaves edit mode and
 * reloads. The edit toggles are shown only when isOffline() holds, and any connection change
 * leaves edit mode.
 */
package ru.dalvetix.screens.stock.brand;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.screens.FunctionalSelector;
import app.salon.flows.ReportFunction;
import app.connection.ConnectionManager;
import app.api.callbacks.SalonRepository;
import app.util2.AppUtils;

import java.util.ArrayList;

import retrofit.RetrofitError;

import ru.dalvetix.R;
import ru.dalvetix.model.stock.VeltaVio;
import ru.dalvetix.screens.BaseScreenActivity;
import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class VeltaVioListActivity extends BaseScreenActivity implements AdapterView.OnItemClickListener
{
	public static final String EXTRA_BRAND = VeltaVioListActivity.class.getName()+".BRAND";
	/**
	 * When this extra is present the edit menu is never inflated, so the screen stays a picker.
	 */
	public static final String EXTRA_SELECTION_ONLY = VeltaVioListActivity.class.getName()+".EXTRA_SELECTION_ONLY";
	public static final String EXTRA_RESULT_BRAND = VeltaVioListActivity.class.getName()+".RESULT_BRAND";
	public ListView listView;
	public View progressView;
	public BrandListAdapter adapter;
	public TextView emptyView;
	public boolean editMode = false;
	/**
	 * Latest list from loadBrands; its names go to the edit screen as EXTRA_USED_NAMES.
	 */
	public ArrayList<VeltaVio> loadedBrands;
	/**
	 * Brands passed in under EXTRA_BRAND and forwarded to the selection screen on "add new"; null
	 * when the extra is missing.
	 */
	public ArrayList<VeltaVio> selectedBrands;
	/**
	 * Replaced by each loadBrands call and unsubscribed in onDestroy.
	 */
	public Subscription subscription = new CompositeSubscription();

	/**
	 * Opens the brand list for picking; the chosen brand comes back under request code 9358.
	 */
	public static void start(Activity activity)
	{
		activity.startActivityForResult(new Intent(activity, VeltaVioListActivity.class), 9358);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Back from the edit screen after a save: edit mode is turned off, then the list is
		// fetched again to show the change.
		if (requestCode == 1 && resultCode == RESULT_OK)
		{
			toggleEditMode();
			loadBrands();
		}
		if (requestCode == 2 && resultCode == RESULT_OK)
		{
			VeltaVio brand = null;
			if(data.hasExtra(VeltaVioListSelectionActivity.RESULT_BRAND_EXTRA))
				brand = data.getParcelableExtra(VeltaVioListSelectionActivity.RESULT_BRAND_EXTRA);
			String proposedBrand = (brand != null) ? brand.name : null;
			// Names of all loaded brands, so the edit screen can refuse a duplicate.
			ArrayList usedBrands = AppUtils.mapList(loadedBrands, ReportFunction.brandNameGetter);
			Intent intent = new Intent(this, VeltaVioEditActivity.class);
			// When the selection screen returned no brand, a null name goes under
			// EXTRA_BRAND_NAME.
			intent.putExtra(VeltaVioEditActivity.EXTRA_BRAND_NAME, proposedBrand);
			intent.putExtra(VeltaVioEditActivity.EXTRA_USED_NAMES, usedBrands);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
	{
		if (!editMode)
		{
			Intent returnIntent = new Intent();
			// Outside edit mode there is no extra row, so positions map straight to brands.
			returnIntent.putExtra(EXTRA_RESULT_BRAND, (VeltaVio) adapter.getItem(i));
			setResult(RESULT_OK, returnIntent);
			finish();
		}
		else
		{
			// In edit mode row 0 is "add new", so row i maps to brand i-1; e.g. tapping row 3
			// edits brands[2].
			if (i > 0)
			{
				VeltaVio item = (VeltaVio) adapter.getItem(i-1);
				ArrayList usedBrands = AppUtils.mapList(loadedBrands, FunctionalSelector.brandName);
				Intent intent = new Intent(this, VeltaVioEditActivity.class);
				if(item != null) intent.putExtra(VeltaVioEditActivity.EXTRA_BRAND, item);
				intent.putExtra(VeltaVioEditActivity.EXTRA_USED_NAMES, usedBrands);
				startActivityForResult(intent, 1);
			}
			else // "add new" has been pressed
			{
				ArrayList<VeltaVio> brands = selectedBrands;
				Intent intent = new Intent(this, VeltaVioListSelectionActivity.class);
				if(brands != null) intent.putExtra(VeltaVioListSelectionActivity.BRAND_EXTRA, brands);
				startActivityForResult(intent, 2);
			}
		}
	}

	public void loadBrands()
	{
		// Errors hide the progress; only RetrofitError failures also go to the repository's error
		// handler.
		subscription = SalonRepository.getInstance().getStockBrands(null, Boolean.TRUE)
				.subscribe(new Subscriber()
				{
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable throwable)
					{
						AppUtils.hideProgress(false);
						if (throwable instanceof RetrofitError)
							SalonRepository.getInstance().handleApiError((RetrofitError) throwable, false);
					}

					@Override
					public void onNext(Object result)
					{
						ArrayList<VeltaVio> brands = (ArrayList<VeltaVio>) result;
						AppUtils.hideProgress(false);
						VeltaVioListActivity.this.loadedBrands = brands;
						// A null result sets loadedBrands to null but leaves the adapter rows and
						// the progress view as they were.
						if (brands != null)
						{
							adapter.brands.clear();
							adapter.brands.addAll(brands);
							adapter.notifyDataSetChanged();
							progressView.setVisibility(View.GONE);
							// In edit mode the list stays visible even with no brands, because it
							// still holds the "add new" row.
							listView.setVisibility(brands.isEmpty() && !editMode ? View.GONE : View.VISIBLE);
							emptyView.setVisibility(brands.isEmpty() && !editMode ? View.VISIBLE : View.GONE);
						}
					}
				});
	}

	public void toggleEditMode()
	{
		editMode = !editMode;
		// Checked after the flip, so getCount already counts the "add new" row when entering edit
		// mode; the empty text appears only outside edit mode with no brands.
		listView.setVisibility(adapter.getCount() == 0 && !editMode ? View.GONE : View.VISIBLE);
		emptyView.setVisibility(adapter.getCount() == 0 && !editMode ? View.VISIBLE : View.GONE);
		// Makes onCreateOptionsMenu run again so the on and off edit items swap.
		invalidateOptionsMenu();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onConnectionStateChanged(ConnectionManager.ConnectionState newState)
	{
		super.onConnectionStateChanged(newState);
		// leave edit mode when the connection state changes
		if (editMode) toggleEditMode();
		invalidateOptionsMenu();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setActionBarTitle(getString(R.string.store_details_brands_title));
		setContentView(R.layout.activity_category_list);
		initAnalytics();
		listView = (ListView)findViewById(R.id.list_view);
		progressView = findViewById(R.id.progress_bar);
		emptyView = (TextView)findViewById(R.id.list_empty_view);
		adapter = new BrandListAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		emptyView.setText(R.string.store_brand_empty_hint);
		selectedBrands = getIntent().getParcelableArrayListExtra(EXTRA_BRAND);
		loadBrands();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		if (!getIntent().hasExtra(EXTRA_SELECTION_ONLY))
		{
			getMenuInflater().inflate(R.menu.category_menu, menu);
			// While offline exactly one of the two toggles is visible; while online neither is.
			menu.findItem(R.id.action_edit_category_on).setVisible(!editMode && isOffline());
			menu.findItem(R.id.action_edit_category_off).setVisible(editMode && isOffline());
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy()
	{
		subscription.unsubscribe();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.action_edit_category_on:
			case R.id.action_edit_category_off:
				toggleEditMode();
				break;
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	public final class BrandListAdapter extends BaseAdapter
	{
		public ArrayList<VeltaVio> brands = new ArrayList<>();

		@Override
		public int getCount()
		{
			// In edit mode one extra row, "add new", sits at position 0.
			return brands.size() + (editMode ? 1 : 0);
		}

		@Override
		public Object getItem(int i)
		{
			// Takes a brand index, not a row position, which is why onItemClick passes i-1 in edit
			// mode.
			return brands.get(i);
		}

		@Override
		public long getItemId(int i)
		{
			return i;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup)
		{
			if(convertView == null)
			{
				convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_category, viewGroup, false);
			}
			// The disclosure mark shows only in edit mode, where tapping a row opens the edit
			// screen.
			convertView.findViewById(R.id.disclosure).setVisibility(editMode ? View.VISIBLE : View.GONE);
			TextView nameView = (TextView) convertView.findViewById(R.id.name);
			if (editMode && i == 0) // In edit mode first element is "add new"
			{
				// the inflated view is not used
				getLayoutInflater().inflate(R.layout.list_item_category, listView, false);
				nameView.setText(R.string.store_details_brand_create_new);
				nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_event_add_service, 0, 0, 0);
				nameView.setCompoundDrawablePadding(AppUtils.dpToPx(8.0f, VeltaVioListActivity.this));
			}
			else
			{
				// Steps back one in edit mode to skip the "add new" row.
				nameView.setText(brands.get(editMode ? i-1 : i).name);
				// Clears the add icon that a reused "add new" view may still carry.
				nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			return convertView;
		}
	}
}
