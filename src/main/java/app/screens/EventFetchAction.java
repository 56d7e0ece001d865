package app.screens;

import java.io.IOException;

import ru.dalvetix.model.Event;

import app.calendarsync2.GoogleCalendarSync;

import rx.Observable;
import rx.Subscriber;

public final class EventFetchAction implements Observable.OnSubscribe<ru.dalvetix.model.Event> {
    
    public final Event event;
    
    public EventFetchAction(Event event) {
        this.event = event;
    }
    
    /**
     * execute() blocks on the subscribing thread. Emits exactly one event and completes. Only
     * IOException becomes onError; other exceptions escape call.
     */
    @Override
    public final void call(final Subscriber<? super ru.dalvetix.model.Event> thread) {
        try {
            ru.dalvetix.model.Event googleEvent =
                    GoogleCalendarSync.instance.calendar.events().get(
                    event.getCalendarId(), event.getGoogleEventId()).execute();
            thread.onNext(googleEvent);
            thread.onCompleted();
        } catch (IOException e) {
            thread.onError(e);
        }
    }
}
