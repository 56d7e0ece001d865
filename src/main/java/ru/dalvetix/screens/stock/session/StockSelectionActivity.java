/*
 * Lets the user pick a stock item from a paged list and returns it, along with the operation type
 * it was given, as the result. StockItemsLoader fills the sorted list, which the adapter reads
 * through StockDiffCallback. A scroll listener asks the loader for further pages near the end of
 * the list. getOperationType reads the type back out of the result intent.
 */
package ru.dalvetix.screens.stock.session;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import ru.dalvetix.R;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.screens.BaseScreenActivity;

import stock2.StockItemsLoader;
import stock2.StockListAdapter;
import stock2.StockListEntry;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.SortedList;

public class StockSelectionActivity extends BaseScreenActivity {
    public static final int DEFAULT_FLAG = 0;
    public RecyclerView list;
    public StockItemsLoader stockController;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBarTitle(getString(R.string.store_session_select_stock));

        setContentView(R.layout.fragment_stock_remains);

        list = findViewById(R.id.list);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        list.setLayoutManager(layoutManager);
        list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        final StockListAdapter adapter = new StockListAdapter(this);

        // The sorted list, the adapter and the loader all share the same items collection, so
        // pages the loader adds reach the adapter through the diff callback.
        StockDiffCallback stockDiffCallback = new StockDiffCallback(adapter);
        final SortedList<StockListEntry> items = new SortedList<>(StockListEntry.class, stockDiffCallback);
        adapter.items = items;

        stockController = new StockItemsLoader(list, adapter, items);
        list.setAdapter(adapter);

        // The loading row is shown before reset starts the first load. The scroll listener skips
        // paging while it is visible.
        adapter.setLoadingVisible(true);
        stockController.reset();

        adapter.listener = new StockListAdapter.StockItemSelectionListener() {
            @Override public void onItemSelected(StockListEntry stockListEntry) {
                // Only entries that carry a stockItem can be picked. Taps on any other entry do
                // nothing and the screen stays open.
                if (stockListEntry.stockItem != null) {
                    Intent intent = new Intent();

                    // The operation type from the launch intent (default 0) is echoed back, so the
                    // caller gets it together with the picked item.
                    intent.putExtra(
                            "StockSelectionActivity.EXTRA_OPERATION_TYPE",
                            StockSelectionActivity.this.getIntent().getIntExtra("StockSelectionActivity.EXTRA_OPERATION_TYPE", 0));
                    intent.putExtra("StockSelectionActivity.EXTRA_STOCK_ITEM", stockListEntry.stockItem);

                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        };

        list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                final int endReach = list.getChildCount();
                // Worked example: with 50 items and 10 child views, limit is 40. Paging starts
                // once the first visible position reaches 40, there are more pages, and no load is
                // showing.
                final int limit = adapter.getItemCount() - endReach;

                final int visibleItems = layoutManager.findFirstVisibleItemPosition();

                // Load the next page once the end of the list comes into view
                if (!adapter.loadingVisible) {
                    if (limit <= visibleItems && stockController.hasMore())
                        stockController.loadNextPage();
                }
            }

            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * The extra is used as an index into the enum's values. A missing extra gives the first
     * constant, and an index outside the enum throws.
     */
    public static MovementItem.OperationType getOperationType(Intent data) {
        return MovementItem.OperationType.values()[data.getIntExtra(
                "StockSelectionActivity.EXTRA_OPERATION_TYPE",
                0)];
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }
}
