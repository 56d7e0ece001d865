/*
 * An Observable source that fetches one event from the Google Calendar API, using the local
 * event's calendar id and Google event id. The blocking execute runs on the subscribing thread.
 * The fetched event is emitted and then completed, and an IOException is passed to onError
 * instead.
 */
package app.screens;

import java.io.IOException;

import ru.dalvetix.model.Event;

import app.calendarsync2.GoogleCalendarSync;

import rx.Observable;
import rx.Subscriber;

public final class EventFetchAction implements Observable.OnSubscribe<com.google.api.services.calendar.model.Event> {
    
    public final Event event;
    
    public EventFetchAction(Event event) {
        this.event = event;
    }
    
    @Override
    public final void call(final Subscriber<? super com.google.api.services.calendar.model.Event> thread) {
        try {
            com.google.api.services.calendar.model.Event googleEvent =
                    GoogleCalendarSync.instance.calendarService.events().get(
                    event.getCalendarId(), event.getGoogleEventId()).execute();
            thread.onNext(googleEvent);
            thread.onCompleted();
        } catch (IOException e) {
            thread.onError(e);
        }
    }
}
