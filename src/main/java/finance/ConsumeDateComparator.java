/*
 * Orders Consume objects by date descending, newest first, by comparing o2's date against o1's.
 */
package finance;

import java.util.Comparator;

import ru.dalvetix.model.consumption.Consume;

public final class ConsumeDateComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return ((Consume) o2).date.compareTo(((Consume) o1).date);
    }
}
