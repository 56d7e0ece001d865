/*
 * Fetches pages of stock balances for the set date range and item, flattens each response through
 * MovementPage, keeps every row received in rows and passes each page to handleResult. The loading
 * indicator is shown per request and hidden on both success and failure; a failure adds nothing
 * and is not retried here.
 */
package app.stock.movements;

import androidx.recyclerview.widget.RecyclerView;

import app.list.PageLoader;
import app.list.PaginatedAdapter;
import app.stock.cache.BalancesRequest;
import app.stock.cache.StockBalancesLoader;

import java.util.ArrayList;
import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.stock.StockBalances;
import androidx.recyclerview.widget.SortedList;

public final class MovementLoader extends PageLoader<MovementRow> {
    public StockBalancesLoader api;
    public ArrayList<MovementRow> rows = new ArrayList<>();
    /**
     * Read on every loadPage call, so changes take effect from the next page requested.
     */
    public Date from, to;
    public Integer itemId;

    public MovementLoader(RecyclerView list, PaginatedAdapter<MovementRow> adapter, SortedList<MovementRow> items) {
        super(list, adapter, items);
        api  = new StockBalancesLoader();
    }

    @Override
    public void loadPage(int page, int totalItemsCount) {
        adapter.setLoadingVisible(true);
        BalancesRequest r = new BalancesRequest(page, totalItemsCount, from, to, itemId);
        api.get(r, new Callback<StockBalances>() {
            @Override
            public void failure(RetrofitError error) {
                adapter.setLoadingVisible(false);
            }

            @Override
            public void success(StockBalances balances, Response response) {
                MovementPage page = new MovementPage(balances);
                // The page gets the response's pagination as well, since its constructor keeps
                // only the balances.
                page.pagination = balances.pagination;
                rows.addAll(page.getItems());
                adapter.setLoadingVisible(false);
                handleResult(page);
            }
        });
    }

    @Override
    public void reset() {
        // rows is emptied before the base reset, so nothing from earlier loads carries over.
        rows.clear();
        super.reset();
    }
}
