/*
 * Page result over a server StockItemResult. getItems regroups its stock items into item entries
 * plus one header per stock and builds a new list on each call.
 */
package stock2;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import ru.dalvetix.api.results.GenericPaginationResult;
import ru.dalvetix.model.stock.StockItemResult;

public final class StockItemsPage extends GenericPaginationResult<StockListEntry> {
    public final StockItemResult result;

    public StockItemsPage(final StockItemResult result) {
        this.result = result;
    }

    @NonNull
    @Override
    public ArrayList<StockListEntry> getItems() {
        return StockListEntry.groupByStock(result.stock_items);
    }
}
