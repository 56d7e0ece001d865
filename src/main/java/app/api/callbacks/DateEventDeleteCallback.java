/*
 * Completes an event delete. On success it runs a query over local DateEvent rows whose TemplateId
 * matches the event's id, then forwards the string result. The showDialog flag decides whether the
 * base failure handling and showProgress(false) run. The wrapped callback is told in either case.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import helpers.ViewInflater;
import app.util2.AppUtils;
import ru.dalvetix.model.DateEvent;

public final class DateEventDeleteCallback extends SalonRepository.ApiCallback {
    public final boolean showDialog;
    public final DateEvent event;
    public final Callback callback;

    public DateEventDeleteCallback(boolean bl, DateEvent dateEvent, Callback callback) {
        this.showDialog = bl;
        this.event = dateEvent;
        this.callback = callback;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        if (this.showDialog) {
            super.failure(retrofitError);
        }
        this.callback.failure(retrofitError);
    }

    @Override
    public final void success(Object object, Response response) {
        String result = (String)object;
        if (this.showDialog) {
            AppUtils.showProgress(false);
        }
        // This query runs before the wrapped callback is told of success, so the callback reads
        // local data after the query has finished.
        ViewInflater.from(DateEvent.class).where("TemplateId LIKE ?", this.event.id).execute();
        this.callback.success(result, response);
    }
}
