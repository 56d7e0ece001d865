/*
 * A paged list of events read from the events key.
 */
package ru.dalvetix.api.results;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;

import ru.dalvetix.model.Event;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class EventsResult extends GenericPaginationResult<Event> {
    public ArrayList<Event> events;


    @Override
    public final ArrayList<Event> getItems() {
        // This never returns null. A missing list yields a new empty list that is not stored back,
        // so anything added to it is lost.
        return events != null ? events : new ArrayList<Event>();
    }

}
