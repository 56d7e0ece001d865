/*
 * Hands an ArrayList reply to the wrapped callback, built on QuietApiCallback. Unlike
 * ArrayListCallback, the wrapped callback is told first, and finishRequest on success or
 * super.failure on failure runs only after it returns.
 */
package app.api.callbacks;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;

public final class ArrayListNotifyCallback
    extends SalonRepository.QuietApiCallback {

  private final Callback callback;

  public ArrayListNotifyCallback(Callback callback) {
    this.callback = callback;
  }

  @Override
  public void failure(RetrofitError error) {
    callback.failure(error);
    super.failure(error);
  }

  @Override
  public void success(Object o, Response response) {
    final ArrayList result = (ArrayList) o;
    // If the wrapped callback throws, the finishRequest call below is not reached.
    callback.success(result, response);
    AppUtils.finishRequest(false);
  }
}
