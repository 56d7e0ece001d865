/*
 * Loads pages of stock movements through MovementsLoader, using the filters held in the public
 * fields. The fields are read on each loadPage call, so they must be set before a page is
 * requested. Null values are passed to the request as they are.
 */
package stock;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;

import app.list.PageLoader;
import app.list.PaginatedAdapter;
import app.stock.cache.MovementsLoader;
import app.stock.cache.MovementsRequest;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.MovementsItemResult;
import androidx.recyclerview.widget.SortedList;

public final class MovementsPager extends PageLoader<MovementItem> {

    public MovementsLoader loader = new MovementsLoader();
    public Integer filterMasterId;
    public Integer filterCategoryId;
    public Date from;
    public Date to;
    public Integer filterStockId;

    public MovementsPager(RecyclerView recyclerView, PaginatedAdapter<MovementItem> adapter, SortedList<MovementItem> items) {
        super(recyclerView, adapter, items);
    }

    @Override
    public final void loadPage(int pageSize, int page) {
        // The loading indicator is turned on before the request and off again in both success and
        // failure, so it never stays on after a reply. A failure only hides the indicator and does
        // not retry.
        adapter.setLoadingVisible(true);
        MovementsRequest filter = new MovementsRequest(pageSize, page, from, to, filterMasterId, filterCategoryId,
                filterStockId);
        loader.get(filter, new Callback<MovementsItemResult>() {

            @Override
            public void success(MovementsItemResult result, Response response) {
                MovementsPage page = new MovementsPage(result);
                // The result's pagination is copied onto the wrapper before handleResult gets the
                // page, since the MovementsPage constructor does not set it.
                page.pagination = result.pagination;
                adapter.setLoadingVisible(false);
                handleResult(page);
            }

            @Override
            public void failure(RetrofitError error) {
                adapter.setLoadingVisible(false);
            }
        });
    }

}
