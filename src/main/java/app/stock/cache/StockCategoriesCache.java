/*
 * Stores the stock list on disk, keyed by StockCategoriesRequest and holding a List of Stock. Its
 * TypeToken subclass keeps the Stock element type, which erasure would otherwise hide from Gson.
 */
package app.stock.cache;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import ru.dalvetix.model.stock.Stock;

import app.cache.DiskCacheStore;

public class StockCategoriesCache extends DiskCacheStore<StockCategoriesRequest, List<Stock>> {
    public StockCategoriesCache(Context context) {
        super(context);
    }

    @Override
    public TypeToken<List<Stock>> typeToken() {
        return new StockCategoriesTypeToken();
    }

    @Override
    public Class<StockCategoriesRequest> keyClass() {
        return StockCategoriesRequest.class;
    }

    @Override
    public String fileName() {
        return "StockCategoriesRequestCache";
    }
}
