/*
 * Retrofit callback that forwards each income-report success or failure unchanged to the callback
 * it wraps. The income report loader places it between the API callback and the caller's callback.
 */
package report2;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.results.ReportIncomesResult;

public final class IncomeReportCallback implements Callback<ReportIncomesResult> {
    public final Callback<ReportIncomesResult> callback;

    public IncomeReportCallback(final Callback<ReportIncomesResult> callback) {
        this.callback = callback;
    }

    @Override
    public void failure(final RetrofitError error) {
        callback.failure(error);
    }

    @Override
    public void success(final ReportIncomesResult reportIncomesResult,
                        final Response response) {
        callback.success(reportIncomesResult, response);
    }
}
