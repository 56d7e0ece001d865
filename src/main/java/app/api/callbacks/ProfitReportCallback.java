/*
 * Hands a ReportProfitResult reply to the wrapped callback after AppUtils.finishRequest(false).
 * Failures reach super.failure and then the wrapped callback.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.results.ReportProfitResult;

import app.util2.AppUtils;

public final class ProfitReportCallback
    extends SalonRepository.QuietApiCallback {

  private final Callback callback;

  public ProfitReportCallback(Callback callback) {
    this.callback = callback;
  }

  @Override
  public void failure(RetrofitError error) {
    super.failure(error);
    callback.failure(error);
  }

  @Override
  public void success(Object data, Response response) {
    // Another body type throws ClassCastException here, before finishRequest.
    final ReportProfitResult result = (ReportProfitResult) data;
    AppUtils.finishRequest(false);
    callback.success(result, response);
  }
}
