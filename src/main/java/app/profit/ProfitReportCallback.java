/*
 * Adapts a raw Retrofit callback to the typed report callback by passing each success, with its
 * response, and each failure straight to the delegate unchanged.
 */
package app.profit;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.results.ReportProfitResult;

public final class ProfitReportCallback implements Callback<ReportProfitResult> {
	public final Callback delegate;

	public ProfitReportCallback(Callback delegate) {
		this.delegate = delegate;
	}

	@Override public void success(ReportProfitResult reportProfitResult, Response response) {
		delegate.success(reportProfitResult, response);
	}

	@Override public void failure(RetrofitError error) {
		delegate.failure(error);
	}
}
