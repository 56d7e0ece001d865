/*
 * Forwards any reply unchanged. The wrapped callback is told first, and
 * AppUtils.finishRequest(false) or super.failure runs only after it returns.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;

public final class PlainResultCallback extends SalonRepository.ApiCallback<Object> {

  private final Callback callback;

  /** Creates a new {@link PlainResultCallback} object. */
  public PlainResultCallback(Callback callback) {
    this.callback = callback;
  }

  @Override
  public void failure(RetrofitError error) {
    callback.failure(error);
    super.failure(error);
  }

  @Override
  public void success(Object o, Response response) {
    // If the wrapped callback throws, finishRequest is not reached.
    callback.success(o, response);
    AppUtils.finishRequest(false);
  }
}
