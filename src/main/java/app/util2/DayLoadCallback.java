/*
 * Handles the network reply for one day slot of an EventCache. On success it stores the server
 * events under the slot index, adds the current user's local not_sync events for the same dates,
 * records the load time and answers every request waiting on the slot. On failure it answers the
 * waiting requests with owner.fetchEvents for the same range and leaves eventsByDay and loadTimes
 * untouched. Both paths remove the slot's pending list before delivering.
 */
package app.util2;

import android.util.Log;

import com.activeandroid.query.From;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.data.SalonQueries;
import helpers.QueryBuilder;
import ru.dalvetix.model.Customer;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.User;

public final class DayLoadCallback implements Callback<ArrayList<Event>> {
  public final EventCache owner;
  public final int index;
  public final Calendar from;
  public final Calendar to;

  public DayLoadCallback(EventCache owner, int index, Calendar from, Calendar to) {
    super();
    this.owner = owner;
    this.index = index;
    this.from = from;
    this.to = to;
  }

  @Override
  public final void success(ArrayList<Event> result, Response response) {
    Log.d(DayLoadCallback.class.getSimpleName(), "success");
    // The same list object is stored before the local rows are appended below, so the cached entry
    // ends up holding them as well.
    this.owner.eventsByDay.put(this.index, result);
    if (GlobalData.getInstance().getCurrentUser() != null) {
      User user = GlobalData.getInstance().getCurrentUser();
      Calendar from = this.from;
      Calendar to = this.to;
      // For a master the ids are the user's own id plus each hosted master's id.
      ArrayList<Integer> entityIds = new ArrayList<>();
      entityIds.add(user.getUserId());
      for (Master m : SalonQueries.getCurrentHostedMasters()) {
        entityIds.add(m.id);
      }
      from = AppUtils.normalizeDate(from);
      to = AppUtils.normalizeDate(to);
      From query = QueryBuilder.selectFrom(Event.class);
      // A customer's events are matched by CustomerId, anyone else's by MasterId; the ids are
      // joined into the SQL text while the dates and state go in as bound arguments.
      if (Customer.class.isInstance(user)) {
        query = query.where("CustomerId IN (" + AppUtils.joinToString(entityIds) + ")")
              .and("(Date >= ? AND Date <= ?)", from.getTimeInMillis(), to.getTimeInMillis())
              .and("(State = ?)", Event.EventState.not_sync)
              .orderBy("Date ASC");
      } else {
        query = query.where("MasterId IN (" + AppUtils.joinToString(entityIds) + ")")
              .and("(Date >= ? AND Date <= ?)", from.getTimeInMillis(), to.getTimeInMillis())
              .and("(State = ?)", Event.EventState.not_sync)
              .orderBy("Date ASC");
      }
      result.addAll(query.execute());
    }
    // Reading the list and then deleting the slot answers each waiting request once; the empty
    // default covers a slot with no waiters.
    List<Integer> pending = this.owner.pendingRequests.get(this.index, new ArrayList());
    this.owner.pendingRequests.delete(this.index);
    // Stored as whole seconds since the epoch, narrowed to int.
    this.owner.loadTimes.put(this.index, (int) (System.currentTimeMillis() / 1000L));
    for (Integer requestId : pending) {
      this.owner.onLoadComplete(requestId, result);
    }
  }

  @Override
  public final void failure(RetrofitError error) {
    Log.d(DayLoadCallback.class.getSimpleName(), "failure");
    List<Integer> pending = this.owner.pendingRequests.get(this.index, new ArrayList());
    this.owner.pendingRequests.delete(this.index);
    List<Event> result = this.owner.fetchEvents(this.from, this.to);
    for (Integer integer : pending) {
      int requestId = integer;
      this.owner.onLoadComplete(requestId, result);
    }
  }
}
