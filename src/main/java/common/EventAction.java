package common;

import ru.dalvetix.model.Event;

/**
 * A change of an event's state made locally, e.g. cancel or reject.
 */
public abstract class EventAction {
    public abstract void applyTo(Event event);
}
