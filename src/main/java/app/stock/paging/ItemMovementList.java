/*
 * Shows the paged movement history of one stock item for a date range in a RecyclerView.
 * MovementLoader fills a SortedList whose order follows the loader's own rows list, so rows stay
 * in the order they were delivered rather than being sorted by a field. Scrolling near the end
 * triggers the next page with the same threshold as the category list. A removal or change clears
 * the list and resets the loader instead of editing a single row.
 */
package app.stock.paging;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.stock.movements.MovementAdapter;
import app.stock.movements.MovementLoader;
import app.stock.movements.MovementRow;
import app.list.AdapterListUpdateCallback;

import java.util.Date;

import ru.dalvetix.model.stock.StockItem;
import ru.dalvetix.view.WrapContentLinearLayoutManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.SortedList;

public final class ItemMovementList extends PaginatedListController<MovementRow, MovementLoader, MovementAdapter> {

    public ItemMovementList(RecyclerView recyclerView, Activity activity, Date from, Date to, StockItem item) {
        final LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));

        // The adapter gets the controller itself through getController, rather than a per-row
        // click callback.
        adapter = new MovementAdapter(activity, item, new MovementAdapter.ClickListener() {
            @Override
            public PaginatedListController getController() {
                return ItemMovementList.this;
            }
        });
        items = new SortedList<>(MovementRow.class, new AdapterListUpdateCallback<MovementRow>(adapter) {
            // keeps the order in which the loader delivered the rows
            @Override
            public int compare(MovementRow o1, MovementRow o2) {
                // indexOf is a linear search, so each comparison costs time in proportion to the
                // loader's row count; a row missing from rows gets -1 and sorts before every row
                // that is present.
                return pageLoader.rows.indexOf(o1) - pageLoader.rows.indexOf(o2);
            }

            @Override
            public boolean areItemsTheSame(MovementRow item1, MovementRow item2) {

                return item1.equals(item2);
            }

            @Override
            public boolean areContentsTheSame(MovementRow oldItem, MovementRow newItem) {
                // Rows with a movement match on movement id, rows without one match on their
                // balance id, and a movement row never matches a balance row.
                if (oldItem.movement != null && newItem.movement != null) {
                    return oldItem.movement.id == newItem.movement.id;
                } else if (oldItem.movement == null && newItem.movement == null) {
                    return oldItem.balance.getId() == newItem.balance.getId();
                }
                return false;
            }
        });
        adapter.items = items;
        // loadMoreEnabled starts false and is turned on only when the scroll listener asks for a
        // page.
        adapter.loadMoreEnabled = false;

        pageLoader = new MovementLoader(recyclerView, adapter, items);
        pageLoader.from = from;
        pageLoader.to = to;
        // item must not be null, since its id is read here.
        pageLoader.itemId = item.id;

        recyclerView.setAdapter(adapter);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {

                final int visibleItemCount = recyclerView.getChildCount();
                final int totalItemCount = adapter.getItemCount();
                final int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // With 30 rows, 10 visible and the first visible at 20, 30 - 10 <= 20 holds and
                // the next page is requested.
                if (!adapter.loadingVisible && (totalItemCount - visibleItemCount <= firstVisibleItem)
                        && pageLoader.hasMore()) {

                    adapter.loadMoreEnabled = true;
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
    public void onItemRemoved(MovementRow item) {
        // Because order comes from each row's place in the loader's rows, the list is emptied and
        // the loader reset instead of one entry being removed.
        items.clear();
        pageLoader.reset();
    }

    @Override
    public void onItemChanged(MovementRow item, MovementRow newItem) {
        items.clear();
        pageLoader.reset();
    }
}
