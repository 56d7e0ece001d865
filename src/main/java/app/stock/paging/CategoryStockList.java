/*
 * Builds a paged, newest-first list of stock movements for a date range, optionally narrowed to
 * one category and one stock, and attaches it to a RecyclerView. The constructor creates the
 * adapter, a SortedList ordered by MovementDiffCallback, and a MovementsPager that shares both,
 * then adds a scroll listener that asks the pager for the next page when the end of the list comes
 * into view. Edits are applied straight to the SortedList, which keeps its own order and passes
 * the updates on to the adapter.
 */
package app.stock.paging;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import stock.MovementsAdapter;
import stock.MovementsPager;

import java.util.Date;

import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.model.stock.StockCategory;
import ru.dalvetix.view.WrapContentLinearLayoutManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.SortedList;

public final class CategoryStockList extends PaginatedListController<MovementItem, MovementsPager, MovementsAdapter> {
    public CategoryStockList(RecyclerView recyclerView, Activity activity, Date from, Date to, StockCategory category, Stock stock) {
        final LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));

        // Clicks go to whichever listener is set on the controller at click time, so it can be
        // assigned after construction; with no listener a click does nothing.
        adapter = new MovementsAdapter(activity, new MovementsAdapter.MovementClickListener() {
            @Override
            public void onMovementClick(MovementItem movement) {
                if (listener != null) {
                    listener.onItemSelected(movement);
                }
            }
        });
        items = new SortedList<>(MovementItem.class, new MovementDiffCallback(adapter));
        adapter.items = items;
        // hasMore starts false and is switched on only when the scroll listener requests a page.
        adapter.hasMore = false;

        pageLoader = new MovementsPager(recyclerView, adapter, items);
        pageLoader.from = from;
        pageLoader.to = to;
        pageLoader.filterMasterId = null;
        // A null category or stock leaves that filter null.
        pageLoader.filterCategoryId = category != null ? category.id : null;
        pageLoader.filterStockId = stock != null ? stock.id : null;

        recyclerView.setAdapter(adapter);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {

                final int visibleItemCount = recyclerView.getChildCount();
                final int totalItemCount = adapter.getItemCount();
                final int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // A load starts once the rows from the first visible one to the end fit on screen:
                // with 20 rows, 8 visible and the first visible at 12, 20 - 8 <= 12 holds. The
                // loadingVisible check stops a second request while a page is still showing its
                // loading row.
                if (!adapter.loadingVisible && (totalItemCount - visibleItemCount <= firstVisibleItem)
                        && pageLoader.hasMore()) {

                    adapter.hasMore = true;
                    adapter.setLoadingVisible(true);

                    pageLoader.loadNextPage();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
            }
        });
    }

    @Override
    public void onItemRemoved(MovementItem item) {
        items.remove(item);
    }

    @Override
    public void onItemChanged(MovementItem item, MovementItem newItem) {
        // Batching the removal and the insertion lets the SortedList place the new item at its
        // sorted position as one update.
        items.beginBatchedUpdates();

        items.remove(item);
        items.add(newItem);

        items.endBatchedUpdates();
    }
}
