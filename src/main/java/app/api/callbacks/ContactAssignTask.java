/*
 * Attaches one contact to a batch of events off the main thread, setting each event's contact to
 * the source's contact before saving the batch in one bulk call.
 */
package app.api.callbacks;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Iterator;

import ru.dalvetix.model.Event;

public final class ContactAssignTask extends AsyncTask<Void, Void, Void> {

    private final ContactListSaveCallback source;
    private final ArrayList events;

    public ContactAssignTask(final ContactListSaveCallback source, final ArrayList events) {
        this.source = source;
        this.events = events;
    }

    @Override
    protected Void doInBackground(final Void... params) {
        // Elements are cast to Event here, so the list must hold only events.
        final Iterator<Event> iterator = events.iterator();
        while (iterator.hasNext()) {
            final Event event = iterator.next();
            event.contact = source.contact;
        }
        Event.saveBulk(events);
        return null;
    }
}
