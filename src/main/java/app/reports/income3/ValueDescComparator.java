/*
 * Orders map keys by their Float values, largest first; value differences below 0.001 truncate to
 * zero, so those keys compare as equal.
 */
package app.reports.income3;

import java.util.Comparator;
import java.util.Map;

public final class ValueDescComparator implements Comparator
{

    public final Map values;

    public ValueDescComparator(final Map values)
    {
        super();
        this.values = values;
    }

    public int compare(final Object o, final Object o2)
    {
        return (int)(1000.0f * ((Float)this.values.get(o2) - (float)this.values.get(o)));
    }
}
