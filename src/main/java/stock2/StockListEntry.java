/*
 * List entry that is either a stock header (stock set) or a stock item (stockItem set), depending
 * on the constructor used. groupByStock turns items into one entry per item plus one header per
 * distinct stock. compareTo fixes the order these take when sorted.
 */
package stock2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.convert.ItemFunctions;
import app.salon.flows.ReportFunction;
import app.util2.AppUtils;

import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.model.stock.StockItem;

public final class StockListEntry implements Comparable<StockListEntry> {
    public Stock stock;

    public StockItem stockItem;

    public static ArrayList<StockListEntry> groupByStock(final List<StockItem> items) {
        final ArrayList<StockListEntry> result = new ArrayList<>();

        final HashMap<Integer, Stock> stockMap = new HashMap<>();
        for (final StockItem stockItem : items) {
            // The first item seen for a stock id supplies the header's name.
            if (!stockMap.containsKey(stockItem.stock_id)) {
                final Stock stock = new Stock();
                stock.id = stockItem.stock_id;
                stock.name = stockItem.stock_name;
                stockMap.put(stock.id, stock);
            }
        }

        result.addAll(AppUtils.map(items, ItemFunctions.stockItemWrapper));
        // Headers follow all items in HashMap order; this list itself is not sorted.
        result.addAll(AppUtils.map(stockMap.values(), ReportFunction.stockViewWrapper));

        return result;
    }

    @Override
    public int compareTo(StockListEntry stockListEntry) {
        final int result;

        // Traced in ascending order: stocks run by name from Z to A, each stock's items also from
        // Z to A, and each header comes after its own items. So stocks A and B give B items, B
        // header, A items, A header.
        if (stockItem == null) {
            if (stockListEntry.stockItem == null) {
                result = stock.name.compareTo(stockListEntry.stock.name);
            } else {
                // Returned before the negation below, so a header sorts after items of its own
                // stock.
                if (stock.id == stockListEntry.stockItem.stock_id) {
                    return 1;
                }
                result = stock.name.compareTo(stockListEntry.stockItem.stock_name);
            }
        } else {
            if (stockListEntry.stock == null) {
                if (stockItem.stock_id == stockListEntry.stockItem.stock_id) {
                    result = stockItem.name.compareTo(stockListEntry.stockItem.name);
                } else {
                    result = stockItem.stock_name.compareTo(stockListEntry.stockItem.stock_name);
                }
            } else {
                if (stockItem.stock_id == stockListEntry.stock.id) {
                    return -1;
                }
                result = stockItem.stock_name.compareTo(stockListEntry.stock.name);
            }
        }

        // Reversed ordering
        return -result;
    }

    @Override
    public boolean equals(final Object obj) {
        // Headers are equal by stock id and item entries by StockItem.equals; a header and an item
        // are never equal.
        final StockListEntry entry = (StockListEntry) obj;
        if (stock != null && entry.stock != null) {
            return stock.id == entry.stock.id;
        }
        if (stockItem != null && entry.stockItem != null) {
            return stockItem.equals(entry.stockItem);
        }

        return false;
    }

    public StockListEntry(final Stock stock) {
        this.stock = stock;
    }

    public StockListEntry(final StockItem stockItem) {
        this.stockItem = stockItem;
    }
}
