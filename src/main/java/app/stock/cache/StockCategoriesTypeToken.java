/*
 * Lets Gson rebuild a List of Stock, element type included, for the disk cache.
 */
package app.stock.cache;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import ru.dalvetix.model.stock.Stock;

class StockCategoriesTypeToken extends TypeToken<List<Stock>> {
    public StockCategoriesTypeToken() {
    }
}
