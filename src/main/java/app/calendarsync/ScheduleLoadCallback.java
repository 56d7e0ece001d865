/*
 * Writes the server's day schedules into the shared ScheduleCache map and then calls the
 * ReadyListener. Failure calls it too, so a waiting screen goes on either way with whatever the
 * cache already holds.
 */
package app.calendarsync;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;
import ru.dalvetix.model.ScheduleSlots;

/**
 * Puts loaded day schedules into the flexible schedule's store, then tells the listener.
 */
public final class ScheduleLoadCallback implements Callback<ArrayList<ScheduleSlots>> {
    public final ScheduleCache store;
    public final SlotMapBuilder.ReadyListener listener;

    public ScheduleLoadCallback(ScheduleCache store, SlotMapBuilder.ReadyListener listener) {
        this.store = store;
        this.listener = listener;
    }

    @Override
    public void success(ArrayList<ScheduleSlots> days, Response response) {
        for (ScheduleSlots day : days) {
            // Keyed by the day's midnight, the form ScheduleCache.hasSlots and getSlots look up; a
            // later load of the same day replaces its list.
            store.slotsByDate.put(AppUtils.startOfDay(day.day), day.getSlotList());
        }
        listener.onReady();
    }

    @Override
    public void failure(RetrofitError error) {
        listener.onReady();
    }
}
