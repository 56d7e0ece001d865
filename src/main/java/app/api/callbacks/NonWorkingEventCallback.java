/*
 * Stores the non-working event the server created and clears the calendar cache for its day before
 * handing it to the wrapped callback; both outcomes are logged.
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

/**
 * Callback для postEventNonWorking. Propagates success/failure into provided callback.
 */
public final class NonWorkingEventCallback extends SalonRepository.ApiCallback {
  /**
   * Always true, since the only constructor sets it.
   */
  private final boolean shouldUpdateCalendar;
  private final Callback callback;

  public NonWorkingEventCallback(Callback callback) {
    this.shouldUpdateCalendar = true;
    this.callback = callback;
  }

  @Override
  public void failure(RetrofitError error) {
    AppLogHolder.logger.log("Event", "postEventNonWorking fail");
    super.failure(error);
    callback.failure(error);
  }

  @Override
  public void success(Object o, Response response) {
    final Event newEvent = (Event) o;
    AppLogHolder.logger.log("Event", "postEventNonWorking success");

    AppUtils.finishRequest(false);
    SalonQueries.saveModelSafely(newEvent);
    if (shouldUpdateCalendar) {
      EventCache.getInstance().invalidateDay(newEvent.date);
    }
    // The caller receives the server's event, not the one it sent.
    callback.success(newEvent, response);
  }
}
