package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;

/**
 * Hands a report answer on to the wrapped callback unchanged, whatever its type; on failure the
 * quiet error handling runs before the caller hears of it (as IncomesReportCallback and
 * VisitReportCallback do for their report types).
 */
public final class ApiCallbackWrapper
    extends SalonRepository.QuietApiCallback {

  private final Callback callback;

  public ApiCallbackWrapper(Callback callback) {
    this.callback = callback;
  }

  @Override
  public void failure(RetrofitError error) {
    super.failure(error);
    callback.failure(error);
  }

  @Override
  public void success(Object data, Response response) {
    AppUtils.finishRequest(false);
    callback.success(data, response);
  }
}
