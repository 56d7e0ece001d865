/*
 * Shows a list of brands passed in through the intent and returns the one the user taps as an
 * activity result. While loading is true, the adapter adds one extra last row for creating a
 * custom brand, and tapping that row returns a null brand. The first connection-state callback
 * switches loading off, which drops that row, updates which of the list and the empty view is
 * visible, and redraws the rows without the disclosure mark. Every tap ends the screen with
 * RESULT_OK.
 */
package ru.dalvetix.screens.stock.brand;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.connection.ConnectionManager.ConnectionState;

import helpers.ViewInflater;

import java.util.ArrayList;
import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.model.stock.VeltaVio;
import ru.dalvetix.screens.BaseScreenActivity;

import app.util2.AppUtils;

/**
 * Списоко для выбора бренда
 */
public class VeltaVioListSelectionActivity extends BaseScreenActivity implements AdapterView.OnItemClickListener
{
	// extra's
	/** список VeltaVio */
	public static final String BRAND_EXTRA = ViewInflater.withClassName(VeltaVioListSelectionActivity.class, new StringBuilder(), ".BRAND");
	/** 1 выбранный пользователем VeltaVio */
	public static final String RESULT_BRAND_EXTRA = ViewInflater.withClassName(VeltaVioListSelectionActivity.class, new StringBuilder(), ".RESULT_BRAND");


	/** ListView */
	public ListView listView;
	/** прогресс загрузки */
	public View progressBar;
	/** пустой список */
	public View emptyView;
	/** показывать пункт создания своего бренда */
	public boolean loading = true;

	/** адаптер списка */
	public BrandAdapter adapter;


	@Override
	public final void onConnectionStateChanged(ConnectionState connectionState)
	{
		super.onConnectionStateChanged(connectionState);

		// Runs only once, because the flag is flipped on the first call; later state changes just
		// refresh the menu.
		if (loading)
		{
			loading = !loading;
			// With loading now false, the count equals the brand count, so an empty brand list
			// hides the list and shows the empty view instead.
			listView.setVisibility((adapter.getCount() == 0) && !loading ? View.GONE : View.VISIBLE);
			emptyView.setVisibility((adapter.getCount() != 0) || loading ? View.GONE : View.VISIBLE);
			invalidateOptionsMenu();
			adapter.notifyDataSetChanged();
		}

		invalidateOptionsMenu();
	}


	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setActionBarTitle(getString(R.string.store_details_brands_title));

		setContentView(R.layout.activity_category_list);
		initAnalytics();

		this.listView = (ListView) findViewById(R.id.list_view);
		this.progressBar = findViewById(R.id.progress_bar);
		this.emptyView = findViewById(R.id.list_empty_view);

		adapter = new BrandAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// A missing extra leaves the adapter empty and the progress bar visible.
		List<VeltaVio> brandList = getIntent().getParcelableArrayListExtra(BRAND_EXTRA);
		if(brandList != null)
		{
			adapter.brands.clear();
			adapter.brands.addAll(brandList);
			adapter.notifyDataSetChanged();

			progressBar.setVisibility(View.GONE);
			// Here loading is still true, so the list stays visible and the empty view stays
			// hidden even for zero brands, because the create row is still listed.
			listView.setVisibility((brandList.isEmpty()) && !loading ? View.GONE : View.VISIBLE);
			emptyView.setVisibility((brandList.isEmpty()) && !loading ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Without the extra row, every position maps to a brand.
		if (!loading)
		{
			Intent navIntent = new Intent();
			navIntent.putExtra(RESULT_BRAND_EXTRA, (VeltaVio) adapter.getItem(position));
			setResult(Activity.RESULT_OK, navIntent);
		}
		else
		{
			// последний пункт списка - создание своего бренда, для него возвращается null
			VeltaVio brand = position < adapter.brands.size() ? (VeltaVio) adapter.getItem(position) : null;
			Intent navIntent = new Intent();
			navIntent.putExtra(RESULT_BRAND_EXTRA, brand);
			setResult(Activity.RESULT_OK, navIntent);
		}

		finish();
	}


	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
			finish();

		return super.onOptionsItemSelected(item);
	}


	/**
	 * адаптер для списка
	 */
	public final class BrandAdapter extends BaseAdapter
	{
		/** брэнды */
		public ArrayList<VeltaVio> brands = new ArrayList<VeltaVio>();


		@Override
		public final View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
				convertView = ViewInflater.inflate(parent, R.layout.list_item_category, parent, false);

			convertView.findViewById(R.id.disclosure).setVisibility(loading ? View.VISIBLE : View.GONE);
			TextView tvName = (TextView) convertView.findViewById(R.id.name);
			// The row just past the brands is the create row; for example, with 3 brands it is
			// position 3 of a count of 4.
			if(loading && (position == brands.size()))
			{
				getLayoutInflater().inflate(R.layout.list_item_category, listView, false);
				tvName.setText(R.string.store_details_brand_create_custom);
				tvName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_event_add_service, 0, 0, 0);
				tvName.setCompoundDrawablePadding(AppUtils.dpToPx(8.0F, VeltaVioListSelectionActivity.this));
			}
			else
			{
				tvName.setText(brands.get(position).name);
				tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}

			return convertView;
		}


		@Override
		public final int getCount()
		{
			// Adds one row for the create entry while loading is true.
			return brands.size() + (loading ? 1 : 0);
		}


		@Override
		public final Object getItem(int position)
		{
			// Only positions below brands.size() are valid here; the create row has no item, and
			// onItemClick checks for it before calling this.
			return brands.get(position);
		}


		@Override
		public final long getItemId(int position)
		{
			return position;
		}
	}
}
