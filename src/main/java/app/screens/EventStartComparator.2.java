package app.screens;

import java.util.Comparator;

import ru.dalvetix.model.Event;

/**
 * Orders events by start_slot ascending. Equal slots compare as 0, so Collections.sort keeps their
 * order.
 */
public final class EventStartComparator implements Comparator<Event> {
    @Override
    public int compare(Event lhs, Event rhs) {
        return (int) Math.signum(lhs.start_slot - rhs.start_slot);
    }
}
