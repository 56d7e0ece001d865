/*
 * Completes an action posted on an event. success persists the server's event, notifies the
 * reminder scheduler and the task manager, clears the cached day for the date given at
 * construction and forwards the event. failure always clears that day too; for busy events it just
 * forwards the error, and otherwise a server error of type event_invalid_state causes the event to
 * be fetched again, with that fresh copy delivered as a success.
 */
package app.api.callbacks;

import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.data.SalonQueries;
import app.reminder2.ReminderScheduler;
import app.util2.AppUtils;
import app.util2.EventCache;
import tasks.TaskManager;
import logging.AppLogHolder;
import ru.dalvetix.model.ErrorRetrofit;
import ru.dalvetix.model.Event;

public final class PostActionEventCallback extends SalonRepository.ApiCallback<Event> {
    private final Date date;
    private final Callback callback;
    private final Event event;
    private final SalonRepository owner;

    public PostActionEventCallback(final SalonRepository owner, final Date date, final Callback callback, final Event event) {
        this.owner = owner;
        this.date = date;
        this.callback = callback;
        this.event = event;
    }

    /**
     * The parameter shadows the event field, so everything in this method works on the server's
     * copy.
     */
    @Override
    public void success(final Event event, final Response retrofitResponse) {
        AppLogHolder.logger.log("Event", "postActionEvent success");
        AppUtils.setLoading(false);
        SalonQueries.saveModelSafely(event);
        ReminderScheduler.instance.onEventChanged(event);
        TaskManager.instance.sendEvent(event);
        EventCache.getInstance().invalidateDay(date);
        callback.success(event, retrofitResponse);
    }

    @Override
    public void failure(final RetrofitError retrofitError) {
        super.failure(retrofitError);
        EventCache.getInstance().invalidateDay(date);
        if (event.getKind() == Event.EventType.busy) {
            AppLogHolder.logger.log("Event", "postActionEvent fail");
            callback.failure(retrofitError);
        } else {
            ErrorRetrofit errorRetrofit = null;
            // A body that cannot be read as ErrorRetrofit has its stack trace printed and is
            // treated like no body, so the plain failure path below runs.
            if (retrofitError != null && retrofitError.getResponse() != null) {
                try {
                    errorRetrofit = (ErrorRetrofit) retrofitError.getBodyAs(ErrorRetrofit.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (errorRetrofit != null && errorRetrofit.error == ErrorRetrofit.ErrorType.event_invalid_state) {
                // Uses the id of the event given at construction; a failed refetch reports its own
                // error, not the original one.
                owner.getEvent(event.id, new Callback() {
                    @Override
                    public void success(final Object o, final Response response) {
                        final Event event = (Event) o;
                        callback.success(event, response);
                    }

                    @Override
                    public void failure(final RetrofitError retrofitError) {
                        callback.failure(retrofitError);
                    }
                });
                return;
            }
            AppLogHolder.logger.log("Event", "postActionEvent fail");
            callback.failure(retrofitError);
        }
    }
}
