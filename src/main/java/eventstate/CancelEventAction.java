/*
 * Sets an event's state to canceled when applied, and leaves nothing else on the event changed.
 */
package eventstate;

import common.EventAction;

import ru.dalvetix.model.Event;

public final class CancelEventAction extends EventAction {
    @Override
    public final void applyTo(Event event) {
        event.state = Event.EventState.canceled;
    }
}
