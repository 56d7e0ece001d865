/*
 * Chains EventCache.loadEvents calls over a list of date ranges, merging each batch into one map
 * keyed by event id, so overlapping ranges yield each event once. Each reply takes the next range
 * off the front of the list and reloads with this callback; once the list is empty the merged
 * events go to next.
 */
package app.util2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import ru.dalvetix.model.Event;

public final class EventLoadCallback implements EventCache.EventsCallback {
  public final EventCache loader;
  public final HashMap<Integer, Event> eventsById;
  public final ArrayList<DateRange> ranges;
  public final EventCache.EventsCallback next;
  public final boolean refresh;

  public EventLoadCallback(EventCache loader,
              HashMap<Integer, Event> eventsById,
              ArrayList<DateRange> ranges,
              EventCache.EventsCallback next, boolean refresh) {
    super();
    this.loader = loader;
    this.eventsById = eventsById;
    this.ranges = ranges;
    this.next = next;
    this.refresh = refresh;
  }

  @Override
  public final void onEventsLoaded(List<Event> events) {
    AppUtils.forEach(events, new EventCollector(EventLoadCallback.this.eventsById, 0));
    // ranges is consumed as the chain runs, so one instance drives a single chain.
    if (ranges.isEmpty()) {
      // Order follows the HashMap, not the event dates.
      ArrayList<Event> eventsCollected = new ArrayList<>(EventLoadCallback.this.eventsById.values());
      next.onEventsLoaded(eventsCollected);
    } else {
      DateRange range = ranges.remove(0);
      Calendar from = Calendar.getInstance();
      from.setTime(range.start);
      Calendar to = Calendar.getInstance();
      to.setTime(range.end);
      loader.loadEvents(from, to, refresh, EventLoadCallback.this);
    }
  }
}
