/*
 * Orders stocks by name, case-sensitively, so "B" sorts before "a".
 */
package stock2;

import java.util.Comparator;

import ru.dalvetix.model.stock.Stock;

public final class StockNameComparator implements Comparator<Stock>
{
    @Override
    public final int compare(Stock stock, Stock stock2)
    {
        return stock.name.compareTo(stock2.name);
    }
}
