/*
 * Orders String keys by their Float values in the map, largest first.
 */
package app.screens;

import java.util.Comparator;
import java.util.Map;

public final class FloatValueComparator implements Comparator {
    public final Map map;

    public FloatValueComparator(Map map) {
        this.map = map;
    }

    @Override
    public final int compare(Object a, Object b) {
        String first = (String) a;
        String second = (String) b;
        // The arguments are swapped to sort in descending order: with {a=1, b=3}, b comes before
        // a. Each key compared must map to a non-null Float.
        return Float.compare((Float) this.map.get(second), (Float) this.map.get(first));
    }
}
