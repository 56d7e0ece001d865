package app.calendar2;

import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;

/**
 * Answer of a free-slots request of a CalendarSlotLoader: stores the days in the loader and
 * completes the results prepared for them (keys with the time of day cleared).
 */
public final class ResultCallback implements Callback<Map<Date, ArrayList<Integer>>> {
    public final CalendarSlotLoader loader;
    public final Map<Date, CalendarSlotLoader.CalendarSlotResult> results;

    public ResultCallback(CalendarSlotLoader loader, Map<Date, CalendarSlotLoader.CalendarSlotResult> results) {
        this.loader = loader;
        this.results = results;
        // The prepared days are being loaded now; others asked for meanwhile wait for the next request.
        for (Map.Entry<Date, CalendarSlotLoader.CalendarSlotResult> entry : results.entrySet()) {
            Date day = loader.dayOf(entry.getKey());
            loader.loadingDates.add(day);
            loader.waiting.put(day, entry.getValue());
        }
    }

    @Override
    public void success(Map<Date, ArrayList<Integer>> slots, Response response) {
        loader.onSlotsLoaded(slots);
    }

    @Override
    public void failure(RetrofitError error) {
        loader.onSlotsFailed();
        Toast.makeText(loader.context, R.string.toast_error_slots_loading, Toast.LENGTH_SHORT).show();
    }
}
