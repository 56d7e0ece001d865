/*
 * Stores pages of stock balances on disk, keyed by BalancesRequest and holding StockBalances
 * values. It supplies the base store's Gson type token, key class and file name.
 */
package app.stock.cache;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import ru.dalvetix.model.stock.StockBalances;

import app.cache.DiskCacheStore;

public class StockBalancesCache extends DiskCacheStore<BalancesRequest, StockBalances> {
    public StockBalancesCache(Context context) {
        super(context);
    }

    @Override
    public TypeToken<StockBalances> typeToken() {
        return new StockBalancesTypeToken();
    }

    @Override
    public Class<BalancesRequest> keyClass() {
        return BalancesRequest.class;
    }

    @Override
    public String fileName() {
        return "BalancePaginationRequestCache";
    }
}
