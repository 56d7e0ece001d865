/*
 * Loads stock items page by page for a paginated list. Offline, it reads active items from local
 * storage, passes them through StockQuantities.applyMovements and hands them over as one complete
 * page. Online, it asks the salon repository for a page and handles each emitted result. Every
 * loaded item is also appended to stockItems, whose size hasMore compares with the last reported
 * total.
 */
package stock2;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.api.callbacks.SalonRepository;
import app.connection.ConnectionManager;
import app.data.SalonQueries;
import app.list.PageLoader;
import app.list.PaginatedAdapter;
import movements.StockQuantities;


import ru.dalvetix.api.results.PaginationResult;
import ru.dalvetix.model.stock.StockItem;
import ru.dalvetix.model.stock.StockItemResult;
import rx.Subscriber;
import androidx.recyclerview.widget.SortedList;

public final class StockItemsLoader extends PageLoader<StockListEntry> {
    public boolean useLocalStock = false;
    public ArrayList<StockItem> stockItems = new ArrayList<>();

    public StockItemsLoader(final RecyclerView recyclerView, final PaginatedAdapter adapter, final SortedList items) {
        // The field starts false but is set true here, so after construction the local path is
        // taken whenever the device is offline.
        super(recyclerView, adapter, items);
        useLocalStock = true;
    }

    @Override
    public void loadPage(final int page, final int limit) {
        adapter.setLoadingVisible(true);

        // Offline: build a single page from the locally stored stock items
        if (!ConnectionManager.instance.isOnline()
                && useLocalStock) {
            final List<StockItem> stockItemList = SalonQueries.getActiveStockItems();
            StockQuantities.applyMovements(stockItemList);

            stockItems.addAll(stockItemList);

            final StockListPage result = new StockListPage(stockItemList);
            // Totals come from the accumulated stockItems, so hasMore then reports nothing left.
            // For example, 40 items give total_objects 40 and a size of 40.
            final PaginationResult.Pagination pagination = new PaginationResult.Pagination();
            pagination.current_page = 1;
            pagination.total_pages = 1;
            pagination.total_objects = stockItems.size();
            pagination.per_page = stockItems.size();
            result.pagination = pagination;

            adapter.setLoadingVisible(false);
            handleResult(result);
        } else {
            // Page 0 is sent as 1; other page numbers go unchanged.
            SalonRepository.getInstance().getStockItemsPaged(page == 0 ? 1 : page,
                    limit).subscribe(new Subscriber<StockItemResult>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(final Throwable e) {
                    // On error only the loading indicator is hidden; no result reaches
                    // handleResult.
                    adapter.setLoadingVisible(false);
                }

                @Override
                public void onNext(final StockItemResult stockItemResult) {
                    stockItems.addAll(stockItemResult.stock_items);

                    final StockItemsPage result = new StockItemsPage(stockItemResult);
                    result.pagination = stockItemResult.pagination;

                    adapter.setLoadingVisible(false);
                    handleResult(result);
                }
            });
        }
    }

    @Override
    public int getPageSize() {
        return 99;
    }

    @Override
    public boolean hasMore() {
        // More is assumed until a pagination has been recorded.
        if (lastPagination == null) return true;

        return stockItems.size() < lastPagination.total_objects;
    }
}
