/*
 * On success, finds the earliest date whose slot list is non-empty and passes it to the consumer,
 * or passes null when no such date exists. Failure does nothing, so the consumer is not called at
 * all in that case.
 */
package app.solrono;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TreeSet;

import app.rx.Consumer;
import app.ui.ContactsMapperArgs;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class EarliestDateCallback implements Callback {
    public final Consumer callback = ContactsMapperArgs.instance13;

    @Override
    public final void success(Object rawResult, Response response) {
        Map<Date, ArrayList> slotsByDate = (Map<Date, ArrayList>) rawResult;
        // TreeSet orders dates ascending, so first() is always the earliest remaining key.
        TreeSet<Date> sortedDates = new TreeSet<>();
        sortedDates.addAll(slotsByDate.keySet());
        while (!sortedDates.isEmpty()) {
            Date firstDate = sortedDates.first();
            ArrayList slots = slotsByDate.get(firstDate);
            // Dates with null or empty slot lists are dropped. For example, keys day 3 with no
            // slots and day 5 with one slot yield day 5.
            if (slots == null || slots.isEmpty()) {
                sortedDates.remove(firstDate);
            } else {
                callback.call(firstDate);
                return;
            }
        }
        // Reached when the map is empty or every date has no slots.
        callback.call(null);
    }

    @Override
    public final void failure(RetrofitError error) {
    }
}
