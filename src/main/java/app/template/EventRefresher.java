/*
 * Reloads events for a seven-day window that starts at the start of the day of the store's new
 * calendar. When online it loads them through the repository; when offline it loads them from the
 * local cache and hands them to the task manager. The static fetched flag is set after a
 * successful online load. reset clears the flag before refreshing, and the SMS service connector
 * reads it to decide whether to refresh after binding.
 */
package app.template;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.api.callbacks.SalonRepository;
import app.connection.ConnectionManager;
import app.core.DateRangeStore;
import app.util2.AppUtils;
import app.util2.EventCache;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Event;

import tasks.TaskManager;

public final class EventRefresher {
    /**
     * True once an online load has succeeded; offline cache loads and failures leave it unchanged.
     */
    public static boolean fetched;

    public static void reset() {
        fetched = false;
        refresh();
    }

    public static void refresh() {
        com.activeandroid.util.Log.v("EventRefresher", "refresh");
        SalonRepository.getInstance().clearCache();

        Calendar start = AppUtils.startOfDay(DateRangeStore.instance.newCalendar());
        Calendar end = AppUtils.startOfDay(DateRangeStore.instance.newCalendar());
        // Example: a start on the 3rd at midnight gives an end at midnight on the 10th.
        end.add(Calendar.DAY_OF_YEAR, 7);

        if (ConnectionManager.instance.isOnline()) {
            SalonRepository.getInstance().loadEventsPaged(start.getTime(),
                    end.getTime(), false, new Callback<ArrayList<Event>>() {
                        @Override
                        public void success(ArrayList<Event> result, Response response) {
                            fetched = true;
                        }

                        @Override
                        public void failure(RetrofitError error) {
                        }
                    });
        } else {
            // The third argument is true here, since this branch runs only when the connection
            // manager reports offline.
            EventCache.getInstance().loadEvents(start, end, !ConnectionManager.instance.isOnline(), new EventCache.EventsCallback() {
                @Override
                public void onEventsLoaded(List<Event> events) {
                    TaskManager.instance.sendEvents(events);
                }
            });
        }
    }
}
