/*
 * Serves the whole stock list: createLoader supplies the disk store, and fetch asks
 * SalonRepository for stocks with fixed arguments, since the key has no fields. No subscribeOn or
 * observeOn is applied here, so the result arrives on whatever threads the getStocks observable
 * already uses.
 */
package app.stock.cache;

import java.util.List;

import app.api.callbacks.SalonRepository;
import app.cache.DiskBackedCache;
import app.cache.DiskCacheStore;
import app.cache.ExpiringKey;

import retrofit.Callback;

import ru.dalvetix.SalonApp;
import ru.dalvetix.model.stock.Stock;

public class StockCategoriesLoader extends DiskBackedCache<StockCategoriesRequest, List<Stock>> {
    @Override
    public DiskCacheStore<StockCategoriesRequest, List<Stock>> createLoader() {
        return new StockCategoriesCache(SalonApp.instance);
    }

    @Override
    public void fetch(StockCategoriesRequest key, Callback<List<Stock>> callback) {
        SalonRepository.getInstance().getStocks(null, true, "all").subscribe(new StockCategoriesCallback(callback));
    }
}
