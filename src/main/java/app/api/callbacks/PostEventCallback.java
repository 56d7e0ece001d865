/*
 * Finishes posting an event. On success the server's copy is saved, handed to ReminderScheduler
 * and TaskManager, and its cached day is invalidated before it is passed to the wrapped callback.
 * On failure the local event is still saved and its day invalidated.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Event;

import app.data.SalonQueries;
import app.reminder2.ReminderScheduler;
import app.util2.AppUtils;
import app.util2.EventCache;
import tasks.TaskManager;
import logging.AppLogHolder;

public final class PostEventCallback
    extends SalonRepository.ApiCallback {
  /**
   * Always true, as the constructor sets it, so the branches on it always run, including the
   * failure report to the wrapped callback.
   */
  private final boolean shouldUpdateCalendar;
  private final Callback callback;
  private final Event event;

  public PostEventCallback(Callback callback, Event event) {
    this.shouldUpdateCalendar = true;
    this.callback = callback;
    this.event = event;
  }

  @Override
  public void failure(RetrofitError error) {
    super.failure(error);
    AppLogHolder.logger.log("Event", "postEventToMaster fail");
    // The event the caller sent is kept locally even though the post failed.
    SalonQueries.saveModelSafely(event);
    if (shouldUpdateCalendar) {
      EventCache.getInstance().invalidateDay(event.date);
      callback.failure(error);
    }
  }

  @Override
  public void success(Object o, Response response) {
    final Event newEvent = (Event) o;
    AppUtils.finishRequest(false);
    AppLogHolder.logger.log("Event", "postEventToMaster success");
    // Save safely
    SalonQueries.saveModelSafely(newEvent);
    // Schedule new event
    ReminderScheduler.instance.onEventChanged(newEvent);
    TaskManager.instance.sendEvent(newEvent);

    if (shouldUpdateCalendar) {
      EventCache.getInstance().invalidateDay(newEvent.date);
    }
    callback.success(newEvent, response);
  }
}
