/*
 * Finishes an event edit started from SessionEditFragment, and both outcomes clear the fragment's
 * saving flag. On success the cached day is invalidated, a calendar sync is scheduled and the
 * saved result becomes the fragment's edited event. Update notifications go out when notifyUpdate
 * is set. A host SessionActivity that is still attached then shows the saved session and gets
 * RESULT_OK.
 */
package app.screens;

import android.app.Activity;
import app.calendar.sync.EditEventTransaction;
import app.calendarsync2.GoogleCalendarSync;
import app.util2.EventCache;

import java.util.Objects;

import ru.dalvetix.model.Event;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.screens.SessionActivity;

public final class EventSaveCallback2 extends EditEventTransaction {

    public final boolean notifyUpdate;
    public final SessionEditFragment parent;

    public EventSaveCallback2(SessionEditFragment parent, Event event, com.google.gson.JsonArray attendees, com.google.gson.JsonArray resources, boolean notifyUpdate) {
        super(event, attendees, resources);
        this.parent = parent;
        this.notifyUpdate = notifyUpdate;
    }

    @Override
    public void onError(Throwable throwable) {
        // Cleared before the base handling so the fragment can save again after a failure.
        this.parent.saving = false;
        super.onError(throwable);
    }

    @Override
    public void onSuccess() {
        this.parent.saving = false;
        // Invalidates the cached day of the event passed to the constructor, so that day is loaded
        // again.
        EventCache.getInstance().invalidateDay(event.date);
        GoogleCalendarSync.instance.scheduleSync();
        SessionEditFragment editedEventActivity = this.parent;
        final Event result = this.result;
        editedEventActivity.editedEvent = result;
        if (this.notifyUpdate) {
            NotificationSetting.dispatchEventNotifications(result, NotificationSetting.Type.updated_event);
        }
        // Skipped when the fragment is no longer attached; the cast expects the host to be
        // SessionActivity.
        if (this.parent.getActivity() != null) {
            Objects.requireNonNull(this.parent);
            SessionActivity editedEventActivity2 = (SessionActivity) this.parent.getActivity();
            editedEventActivity2.event = this.parent.editedEvent;
            ((SessionActivity) this.parent.getActivity()).showViewSession(this.parent.editedEvent.id);
            this.parent.getActivity().setResult(Activity.RESULT_OK);
        }
    }
}
