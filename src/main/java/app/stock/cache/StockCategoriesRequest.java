/*
 * Acts as a cache key with no fields for the single stock list; getTtlMillis returns 100.
 */
package app.stock.cache;

import app.cache.ExpiringKey;

public class StockCategoriesRequest extends ExpiringKey {
    public StockCategoriesRequest() {
    }

    @Override
    public long getTtlMillis() {
        return 100;
    }

    @Override
    public boolean equals(Object obj) {
        return true;
    }
}
