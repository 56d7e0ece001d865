/*
 * Lets the user pick a filter for stock movements and returns it as the activity result. A toggle
 * switches between a tab of stock items grouped by stock and a tab of categories. The categories
 * tab queues a request through requestQueue while categoriesAdapter is null, and reuses that
 * adapter once it is set. Items come from the cached stockItems field, otherwise from
 * SalonQueries, or, when isOffline() is true, from the repository's first page of 99 items.
 * Tapping an item entry calls returnFilter, which sets RESULT_OK with the chosen extras and closes
 * the screen.
 */
package ru.dalvetix.screens.stock.movement.main;

import app.ui.actions.IndexedClickListener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.stock.cache.StockCategoriesLoader;
import app.stock.cache.StockCategoriesRequest;

import app.dialog.DialogClickHandler;

import java.util.ArrayList;
import java.util.List;

import app.stock.movements2.StockMovementLoadCallback;

import app.data.SalonQueries;

import app.api.callbacks.SalonRepository;

import ru.dalvetix.R;
import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.model.stock.StockCategory;
import ru.dalvetix.model.stock.StockItem;
import ru.dalvetix.model.stock.StockItemResult;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.screens.stock.stocks.StockCategoriesTreeActivity;
import ru.dalvetix.view.ToggleSelectionView;

import stock2.StockListAdapter;
import stock2.StockListEntry;


import app.util2.AppUtils;
import rx.Subscriber;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.SortedList;

public class MovementFilterActivity extends BaseScreenActivity
{
	/**
	 * Index 0 of the toggle shows items; any other index shows categories.
	 */
	public static final int TAB_ITEMS = 0;

	public TextView headerView;

	public View applyButton, clearButton;

	public RecyclerView recyclerView;
	public ToggleSelectionView toggleView;
	public StockCategoriesTreeActivity.StockTreeAdapter categoriesAdapter;
	public ArrayList<StockItem> stockItems;
	/**
	 * Loads the category tree for the categories tab; the load callback receives this activity.
	 */
	public StockCategoriesLoader requestQueue = new StockCategoriesLoader();

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setActionBarTitle(getString(R.string.filters));
		setContentView(R.layout.activity_movement_filters);

		applyButton = findViewById(R.id.filter_apply);
		clearButton = findViewById(R.id.filter_clear);
		recyclerView = (RecyclerView) findViewById(R.id.container);
		toggleView = (ToggleSelectionView) findView(R.id.toggle);
		headerView = (TextView) findViewById(R.id.header);

		LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(dividerItemDecoration);

		applyButton.setOnClickListener(DialogClickHandler.ACTION_SECOND);
		clearButton.setOnClickListener(IndexedClickListener.fourthAction);

		// The items tab is shown first, before the toggle listener is attached, so this initial
		// load does not wait for a selection event.
		loadItems();
		toggleView.setListener(new ToggleSelectionView.OnSelectionChangedListener()
		{
			@Override
			public final void onSelectionChanged(int newIndex)
			{
				switch (newIndex)
				{
					case TAB_ITEMS:
						loadItems();
						break;
					default:
						if (categoriesAdapter == null)
						{
							AppUtils.showProgress(false);
							// On the first visit to the categories tab, progress is shown and a
							// new request is queued.
							requestQueue.get(new StockCategoriesRequest(), new StockMovementLoadCallback(MovementFilterActivity.this));
						}
						else
							recyclerView.setAdapter(categoriesAdapter);
						break;
				}
			}
		});
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
				break;
		}

		// Returns true for every item, so no menu item reaches the superclass handler.
		return true;
	}

	public final void loadItems()
	{
		final StockListAdapter adapter = new StockListAdapter(this);
		
		// Entries are kept in order by MovementFilterItemCallback, which reverses StockListEntry's
		// own order, and changes are forwarded to this adapter.
		final SortedList<StockListEntry> sortedList = new SortedList<StockListEntry>(StockListEntry.class, new MovementFilterItemCallback(adapter));
		adapter.items = sortedList;
		adapter.listener = new StockListAdapter.StockItemSelectionListener()
		{
			@Override
			public final void onItemSelected(StockListEntry entry)
			{
				// Only entries carrying a stock item return a filter; tapping an entry without one
				// does nothing.
				if (entry.stockItem != null)
					returnFilter(MovementFilterActivity.this, entry.stockItem, null, null);
			}
		};

		// stockItems acts as a cache: once it is filled, switching tabs rebuilds the list from it
		// without another query.
		List<StockItem> sourceItems = stockItems;
		if (sourceItems == null)
		{
			sourceItems = SalonQueries.getActiveStockItems();
			if (isOffline())
			{
				AppUtils.showProgress(false);
				// Requests page 1 with 99 items asynchronously and returns early. The adapter is
				// attached only when the page arrives; on error, progress is hidden and the list
				// is left unattached.
				SalonRepository.getInstance().getStockItemsPaged(1, 99).subscribe(new Subscriber()
				{
					@Override
					public final void onError(Throwable e)
					{
						AppUtils.hideProgress(false);
					}
					@Override
					public final void onCompleted()
					{}
					@Override
					public final void onNext(Object o)
					{
						StockItemResult result = (StockItemResult) o;
						AppUtils.hideProgress(false);
						// Caches the loaded items so that later switches to this tab skip the
						// request.
						stockItems = result.stock_items;
						sortedList.addAll(StockListEntry.groupByStock(stockItems));
						recyclerView.setAdapter(adapter);
					}
				});
				return;
			}
			else
				stockItems = (ArrayList)sourceItems;
		}
		sortedList.addAll(StockListEntry.groupByStock(sourceItems));
		recyclerView.setAdapter(adapter);
	}
	
	public static void returnFilter(MovementFilterActivity context, StockItem stockItem, StockCategory category, Stock stock)
	{
		Intent data = new Intent();
		// Each argument is added only when non-null, so the caller sees just the filters that were
		// chosen; the keys are plain strings that the receiving screen must match.
		if (stockItem != null)
			data.putExtra("GroupFilterActivity.EXTRA_STOCK_ITEM", stockItem);
		if (category != null)
			data.putExtra("GroupFilterActivity.EXTRA_CATEGORY", category);
		if (stock != null)
			data.putExtra("GroupFilterActivity.EXTRA_STOCK", stock);
		context.setResult(Activity.RESULT_OK, data);
		context.finish();
	}
}
