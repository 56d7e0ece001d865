/*
 * Merges events loaded for a date range with those already stored for the current user, working
 * off the main thread. On the main thread it then marks the range as synced at the context's
 * timestamp and hands the merged list to the context's callback. SyncTaskContext carries the
 * range, the loaded events, the timestamp and the callback.
 */
package app.api.callbacks;

import android.os.AsyncTask;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

import app.data.SalonQueries;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.User;

public final class EventMergeTask extends AsyncTask<Void, Void, Void> {
  private final SalonRepository.SyncTaskContext syncContext;
  private final ArrayList events;
  private final Response response;

  /** Creates a new {@link EventMergeTask} object. */
  public EventMergeTask(
      SalonRepository.SyncTaskContext syncContext, ArrayList events, Response response) {
    this.syncContext = syncContext;
    this.events = events;
    this.response = response;
  }

  @Override protected Void doInBackground(Void... voids) {
    if (GlobalData.getInstance().getCurrentUser() != null) {
      // Keyed by event id; SparseArray keeps keys sorted, so the merged list comes out in
      // ascending id order. Example: stored ids 3 and 5 with loaded 5 and 7 give 3 (stored), 5
      // (loaded), 7.
      final SparseArray<Event> eventMap = new SparseArray<>();
      final User user = GlobalData.getInstance().getCurrentUser();
      final List<Event> dbEvents = SalonQueries.getEventsForUserByDate(
          user, syncContext.startDate, syncContext.endDate
      );

      for (final Event event : dbEvents) {
        eventMap.put(event.id, event);
      }

      // Loaded events replace the stored ones with the same id
      for (final Event event : syncContext.events) {
        eventMap.put(event.id, event);
      }

      for (int i = 0; i < eventMap.size(); ++i) {
        events.add(eventMap.valueAt(i));
      }
    }
    return null;
  }

  @Override protected void onPostExecute(Void aVoid) {
    super.onPostExecute(aVoid);
    // This also runs when there was no current user, in which case events holds only what it held
    // before.
    syncContext.outer
        .syncTimestamps
        .fillRange(syncContext.startDate, syncContext.endDate, syncContext.timestamp);
    syncContext.callback.success(events, response);
  }
}
