/*
 * Casts a reply to String and forwards it to the wrapped callback after
 * AppUtils.finishRequest(false). Failures reach super.failure first, then the wrapped callback.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;

public final class StringResultCallback extends SalonRepository.ApiCallback {

  private final Callback callback;

  public StringResultCallback(Callback callback) {
    this.callback = callback;
  }

  @Override
  public void failure(RetrofitError error) {
    super.failure(error);
    callback.failure(error);
  }

  @Override
  public void success(Object o, Response response) {
    final String result = (String) o;
    AppUtils.finishRequest(false);
    callback.success(result, response);
  }
}
