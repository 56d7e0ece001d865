/*
 * Reconciles locally stored date events with the server's list. success saves every event the
 * server returned, then deletes the stored events that SelectionFilter accepts for the local list
 * given at construction but that the response did not include, and finally forwards the response.
 * Failure is forwarded unchanged.
 */
package app.api.callbacks;

import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;
import ru.dalvetix.model.DateEvent;
import ru.dalvetix.model.DateEvents;
import java.util.Objects;

public final class DateEventSyncCallback extends SalonRepository.ApiCallback<DateEvents> {
    private final Callback callback;
    private final List localEvents;

    public DateEventSyncCallback(final List list, final Callback callback) {
        localEvents = list;
        this.callback = callback;
    }

    @Override
    public void success(final DateEvents dateEvents, final Response response) {
        AppUtils.setLoading(false);
        final List<DateEvent> list = new Select().from(DateEvent.class).execute();
        // Deletion candidates are all stored events accepted by the type 0 filter over
        // localEvents.
        final ArrayList<DateEvent> extraEvents = AppUtils.filter(list, new SelectionFilter(localEvents, 0));
        for (final DateEvent source : dateEvents.date_events) {
            source.save();
            // Matching by id drops a candidate once the server confirms it; an event missing from
            // the response stays in the list and is deleted below.
            final DateEvent second = AppUtils.findFirst((List<DateEvent>) extraEvents, (DateEvent stored) -> source.id.equals(stored.id));
            if (second != null) {
                extraEvents.remove(second);
            }
        }
        final Iterator<DateEvent> iterator2 = extraEvents.iterator();
        while (iterator2.hasNext()) {
            iterator2.next().delete();
        }
        callback.success(dateEvents, response);
    }

    @Override
    public void failure(final RetrofitError retrofitError) {
        callback.failure(retrofitError);
    }
}
