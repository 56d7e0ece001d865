/*
 * Lets Gson restore the StockBalances type at run time for the disk cache.
 */
package app.stock.cache;

import com.google.gson.reflect.TypeToken;

import ru.dalvetix.model.stock.StockBalances;

class StockBalancesTypeToken extends TypeToken<StockBalances> {
    public StockBalancesTypeToken() {
    }
}
