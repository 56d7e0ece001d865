/*
 * Orders Event objects by ascending getEndDate(). This is a raw Comparator, so any argument that
 * is not an Event fails the cast.
 */
package app.util2;

import java.util.Comparator;

import ru.dalvetix.model.Event;

public final class EventDateComparator implements Comparator {
    @Override
    public final int compare(Object left, Object right) {
        Event first = (Event) left;
        Event second = (Event) right;
        return first.getEndDate().compareTo(second.getEndDate());
    }
}
