/*
 * Adapts a Retrofit callback to a pair of consumers. A failure passes the RetrofitError, which is
 * an Exception, to onError. A success passes only the parsed date-keyed map to onSuccess and drops
 * the raw Response.
 */
package app.reports.income;

import java.util.Date;
import java.util.Map;

import ru.dalvetix.model.GeneralReportItem;

import app.rx.Consumer;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class LoadReportCallback implements Callback<Map<Date, GeneralReportItem>> {
    public final Consumer<Map<Date, GeneralReportItem>> onSuccess;
    public final Consumer<Exception> onError;

    public LoadReportCallback(Consumer<Map<Date, GeneralReportItem>> onSuccess, Consumer<Exception> onError) {
        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    @Override
    public void failure(RetrofitError error) {
        onError.call(error);
    }

    @Override
    public void success(Map<Date, GeneralReportItem> result, Response response) {
        onSuccess.call(result);
    }
}
