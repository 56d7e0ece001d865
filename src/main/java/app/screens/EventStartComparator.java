package app.screens;

import java.util.Comparator;

import ru.dalvetix.model.Event;

public final class EventStartComparator implements Comparator<Event> {
    
    @Override
    public final int compare(Event a, Event b) {
        // Orders by start_slot ascending. The result is always -1, 0 or 1.
        return (int) Math.signum(a.start_slot - b.start_slot);
    }
}
