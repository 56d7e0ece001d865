/*
 * Completes moving a non-working event. The server returns a new event; the old one is marked
 * canceled, both are saved, and the calendar cache is invalidated for both days before the new
 * event goes to the wrapped callback.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Event;

import app.data.SalonQueries;
import app.util2.AppUtils;
import app.util2.EventCache;
import logging.AppLogHolder;

public final class MoveNonWorkingEventCallback extends SalonRepository.ApiCallback {
  private final Event event;
  private final Callback callback;

  public MoveNonWorkingEventCallback(Event event, Callback callback) {
    this.event = event;
    this.callback = callback;
  }

  @Override
  public void failure(RetrofitError error) {
    AppLogHolder.logger.log("Event", "moveNotWorkingEvent fail");
    super.failure(error);
    callback.failure(error);
  }

  @Override
  public void success(Object o, Response response) {
    final Event newEvent = (Event) o;
    AppUtils.finishRequest(false);
    AppLogHolder.logger.log("Event", "moveNotWorkingEvent success");
    event.state = Event.EventState.canceled;
    SalonQueries.saveModelSafely(event);
    SalonQueries.saveModelSafely(newEvent);

    // Both days are cleared because the move can change the date; when the dates match, the same
    // day is simply invalidated twice.
    EventCache.getInstance().invalidateDay(newEvent.date);
    EventCache.getInstance().invalidateDay(event.date);
    callback.success(newEvent, response);
  }
}
