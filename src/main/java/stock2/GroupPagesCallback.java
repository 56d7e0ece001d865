/*
 * Collects the pages of one stock's items into the group it shares with the adapter, requesting
 * pages one after another until the last. Each page gets a new callback holding the same adapter
 * and group, so the group stays in loading state for the whole chain. The group is expanded only
 * once: after the final page, or after switching to local data when the connection drops. Errors
 * clear the loading flag and rebuild the rows so the spinner stops.
 */
package stock2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.RetrofitError;

import app.api.callbacks.SalonRepository;
import app.connection.ConnectionManager;
import app.data.SalonQueries;


import ru.dalvetix.model.stock.StockItem;
import ru.dalvetix.model.stock.StockItemResult;
import stock2.StockRemainsFragment.StockAdapter;
import stock2.StockRemainsFragment.StockGroup;
import rx.Subscriber;

public final class GroupPagesCallback extends Subscriber<StockItemResult>
{
    public final StockAdapter adapter;
    public final StockGroup group;

    @Override
    public final void onNext(final StockItemResult stockItemResult) {
        // A result that arrives after the fragment has lost its activity is dropped without
        // touching the group.
        if (adapter.getFragment().getActivity() != null) {
            if (this.group.stock.stock_items == null) {
                this.group.stock.stock_items = stockItemResult.stock_items;
            } else {
                this.group.stock.stock_items.addAll(stockItemResult.stock_items);
            }

            final ArrayList<StockItem> stock_items;
            // Example: with total_pages 3, pages 1 and 2 each start the next request and return.
            // Page 3 takes the else branch, clears loading, sorts and expands the group.
            if (stockItemResult.pagination.current_page < stockItemResult.pagination.total_pages) {
                // More pages remain: load the next one if online, otherwise fall back to local data
                if (ConnectionManager.instance.isOnline()) {
                    SalonRepository.getInstance().getStockItems(this.group.stock.id, stockItemResult.pagination.current_page + 1).subscribe(new GroupPagesCallback(this.adapter, this.group));
                    return;
                }
                // The local list replaces the pages gathered so far instead of being added to
                // them.
                final List<StockItem> stockItemsByStock = SalonQueries.getStockItemsByStock(this.group.stock.id);
                this.group.stock.stock_items = (ArrayList<StockItem>)stockItemsByStock;
                stock_items = (ArrayList<StockItem>)stockItemsByStock;
                this.group.loading = false;
            }
            else {
                this.group.loading = false;
                stock_items = this.group.stock.stock_items;
            }
            Collections.sort(stock_items, this.adapter.getFragment().itemComparator);
            this.adapter.toggleGroup(this.group);
        }
    }

    public GroupPagesCallback(final StockAdapter adapter, final StockGroup group) {
        this.adapter = adapter;
        this.group = group;
    }

    @Override
    public final void onError(final Throwable t) {
        if (t instanceof RetrofitError) {
            SalonRepository.getInstance().handleApiError((RetrofitError)t, false);
        }
        this.group.loading = false;
        this.adapter.rebuildRows();
    }

    @Override
    public final void onCompleted() {
    }
}
