/*
 * Orders events by ascending start_slot, returning -1, 0 or 1 from the sign of their difference.
 */
package app.screens;

import java.util.Comparator;

import ru.dalvetix.model.Event;

public final class EventStartComparator implements Comparator<Event> {
    
    @Override
    public final int compare(Event a, Event b) {
        return (int) Math.signum(a.start_slot - b.start_slot);
    }
}
