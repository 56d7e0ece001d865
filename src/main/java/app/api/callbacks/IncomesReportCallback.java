/*
 * Hands a ReportIncomesResult reply to the wrapped callback after AppUtils.finishRequest(false).
 * Failures go through super.failure first and then to the wrapped callback.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.results.ReportIncomesResult;

import app.util2.AppUtils;

public final class IncomesReportCallback
    extends SalonRepository.QuietApiCallback {

  private final Callback callback;

  public IncomesReportCallback(Callback callback) {
    this.callback = callback;
  }

  @Override
  public void failure(RetrofitError error) {
    super.failure(error);
    callback.failure(error);
  }

  @Override
  public void success(Object data, Response response) {
    // Any other body type throws ClassCastException before finishRequest runs, so the wrapped
    // callback is not told.
    final ReportIncomesResult result = (ReportIncomesResult) data;
    AppUtils.finishRequest(false);
    callback.success(result, response);
  }
}
