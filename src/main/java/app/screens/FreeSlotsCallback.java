/*
 * Merges a ScheduleSlots change into the cached free-slot list of one master once the request
 * succeeds. It then saves the result as that day's AvailableSlots and redraws the grid. On failure
 * nothing happens, so the cache keeps its old content.
 */
package app.screens;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;
import ru.dalvetix.model.AvailableSlots;
import ru.dalvetix.model.ScheduleSlots;

public final class FreeSlotsCallback implements Callback<Object> {

  public final ScheduleRequest master;
  public final ScheduleSlots slots;

  public FreeSlotsCallback(ScheduleRequest master, ScheduleSlots slots) {
    this.master = master;
    this.slots = slots;
  }

  @Override public void failure(RetrofitError error) { /*ignore*/}

  @Override public void success(Object _ignore, Response response) {
    // The cached list is edited in place, so the map sees the changes without a put.
    ArrayList<Integer> list = master.parent.freeSlotsByMaster.get(master.master);

    // A null list is replaced by an empty one so the loop below simply does nothing.
    if (slots.add_force_free_slots == null) {
      slots.add_force_free_slots = new ArrayList<Integer>();
    }
    for (Integer id : slots.add_force_free_slots) {
      // Skips ids already present, so the list gains no duplicates.
      if (!list.contains(id)) {
        list.add(id);
      }
    }

    if (slots.add_closed_slots == null) {
      slots.add_closed_slots = new ArrayList<Integer>();
    }
    for (Integer id : slots.add_closed_slots) {
      if (list.contains(id)) {
        // id is an Integer, so this removes by value, not by index.
        list.remove(id);
      }
    }
    // Example: list [3, 5], forced free [1, 5], closed [3] gives [3, 5, 1], then [5, 1], then
    // sorted [1, 5].
    Collections.sort(list);

    int masterId = master.master.id;
    Calendar cal = master.parent.getDayCalendar();
    // The date is the day from getDayCalendar with its time truncated away.
    Date date = AppUtils.truncateToDay(cal).getTime();
    new AvailableSlots(masterId, date, list).replaceAndSave();
    master.parent.gridView.invalidate();
  }
}
