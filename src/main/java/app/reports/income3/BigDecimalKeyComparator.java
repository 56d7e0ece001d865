/*
 * Orders TreeMap keys by their BigDecimal values, largest first, by comparing o2's value to o's;
 * every compared key needs a non-null value in the map.
 */
package app.reports.income3;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.TreeMap;

public final class BigDecimalKeyComparator implements Comparator
{
    public final TreeMap amounts;

    public BigDecimalKeyComparator(final TreeMap amounts)
    {
        super();
        this.amounts = amounts;
    }

    public int compare(final Object o, final Object o2)
    {
        return ((BigDecimal)this.amounts.get(o2)).compareTo((BigDecimal)this.amounts.get(o));
    }
}
