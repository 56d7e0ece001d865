package app.data;

import ru.dalvetix.model.Event;

/**
 * Looks up stored events.
 */
public final class EventStore {
    private EventStore() {
    }

    /**
     * The stored event with this id, or null.
     */
    public static Event findById(int eventId) {
        return SalonQueries.getEventById(eventId);
    }
}
