package callbacks;

import app.rx.Consumer;

import ru.dalvetix.model.Event;
import ru.dalvetix.screens.SessionActivity;

/**
 * Shows the session card once the event is at hand, whether it came from the local database or
 * from the server.
 */
public final class EventCallback implements Consumer<Event> {
    public final SessionActivity activity;
    public final int eventId;

    public EventCallback(SessionActivity activity, int eventId) {
        this.activity = activity;
        this.eventId = eventId;
    }

    @Override
    public void call(Event event) {
        if (activity.isFinishing()) {
            return;
        }
        activity.event = event;
        activity.showViewSession(eventId);
    }
}
