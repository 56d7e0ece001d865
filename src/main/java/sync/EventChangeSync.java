/*
 * Merges stored local changes into a list of loaded events, in place. Change rows stored for the
 * Event class are read once, and each event is patched by the first change record that matches it.
 */
package sync;

import helpers.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import app.util2.AppUtils;

import ru.dalvetix.model.EntityChanges;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventMatcher;

public final class EventChangeSync {

    // Applies stored local changes to the matching events, keeping the list order.
    public static void attachChanges(List<Event> list) {
        // The query runs once per call, not once per event.
        List<EntityChanges> changes = QueryBuilder.select(EntityChanges.class)
                .where("ClassName LIKE ?", Event.class.getName())
                .execute();
        // With no stored changes the list is left untouched.
        if (changes.isEmpty()) {
            return;
        }
        ArrayList<Event> result = new ArrayList<>();
        for (Event e : list) {
            // If several records match one event, only the first is applied.
            EntityChanges found = AppUtils.findFirst(changes, new EventMatcher(e, 1));
            if (found != null) {
                found.applyChanges(e);
            }
            result.add(e);
        }
        // The passed list is cleared and refilled, so it must be mutable.
        list.clear();
        list.addAll(result);
    }
}
