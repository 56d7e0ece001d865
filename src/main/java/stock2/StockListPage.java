/*
 * Single page built from a plain list of stock items, as the offline path uses. getItems groups
 * them into item and header entries.
 */
package stock2;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import ru.dalvetix.api.results.GenericPaginationResult;

public final class StockListPage extends GenericPaginationResult<StockListEntry> {
    public final List items;

    public StockListPage(final List items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ArrayList<StockListEntry> getItems() {
        return StockListEntry.groupByStock(items);
    }
}
