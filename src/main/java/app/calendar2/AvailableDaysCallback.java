/*
 * Receives the server's answer for the month AvailableDaysLoader is loading and feeds it back into
 * that loader's shared state. Results are ignored once the callback is cancelled or the loader is
 * inactive. A failure puts the month back into pendingMonths. A success caches the month, adds the
 * dates marked true to availableDates, refreshes the listener and calls loadNextMonth to carry on
 * the chain.
 */
package app.calendar2;

import android.util.Log;

import java.util.HashMap;

import app.util2.DateKey;

import retrofit.RetrofitError;
import retrofit.client.Response;

public final class AvailableDaysCallback extends AvailableDaysLoader.LoaderCallback {
    public final AvailableDaysLoader loader;

    public AvailableDaysCallback(AvailableDaysLoader loader) {
        // LoaderCallback is an inner class of AvailableDaysLoader, so it has to be created on a
        // loader instance.
        loader.super();
        this.loader = loader;
    }

    @Override // retrofit.Callback
    public final void failure(RetrofitError retrofitError) {
        if (!this.cancelled && this.loader.active) {
            Log.i("AvailableDays", "fail to load data: " + retrofitError.toString());
            // The failed month goes back into the pending set; clearing currentMonth lets a later
            // loadNextMonth call pick it up again.
            this.loader.pendingMonths.add(this.loader.currentMonth);
            this.loader.currentMonth = null;
        }
    }

    @Override // retrofit.Callback
    public final void success(Object obj, Response response) {
        HashMap<String, Boolean> hashMap = (HashMap) obj;
        if (!this.cancelled && this.loader.active) {
            // When the body is null, currentMonth stays set, so the loadNextMonth call below
            // starts nothing.
            if (hashMap != null && this.loader.currentMonth != null) {
                Log.i("AvailableDays", "data loaded: " + hashMap.toString());
                AvailableDaysLoader availableDaysLoader2 = this.loader;
                availableDaysLoader2.monthCache.put(availableDaysLoader2.currentMonth.start, this.loader.currentMonth);
                for (String str : hashMap.keySet()) {
                    // Only dates whose value is true are added as available.
                    if (hashMap.get(str).booleanValue()) {
                        this.loader.availableDates.add(new DateKey(str).toDate());
                    }
                }
                if (this.loader.listener != null) {
                    AvailableDaysLoader.AvailableDaysListener availableDaysListener = this.loader.listener;
                    AvailableDaysLoader availableDaysLoader3 = this.loader;
                    // The listener is assumed to be a DayAdapter; it is given the loader's own
                    // date set the first time, so later loads reach it without copying.
                    DayAdapter dayAdapter = (DayAdapter) availableDaysListener;
                    if (dayAdapter.availableDates == null) {
                        dayAdapter.availableDates = availableDaysLoader3.availableDates;
                    }
                    dayAdapter.refresh();
                }
                this.loader.currentMonth = null;
            }
            this.loader.loadNextMonth();
        }
    }
}
