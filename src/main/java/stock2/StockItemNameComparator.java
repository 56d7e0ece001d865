/*
 * Orders stock items by name, ignoring case, in reverse: "b" sorts before "a".
 */
package stock2;

import java.util.Comparator;

import ru.dalvetix.model.stock.StockItem;

public final class StockItemNameComparator implements Comparator<StockItem>
{
    @Override
    public final int compare(StockItem stockItem, StockItem stockItem2)
    {
        return stockItem2.name.toLowerCase().compareTo(stockItem.name.toLowerCase());
    }
}
