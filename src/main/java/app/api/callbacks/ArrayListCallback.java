/*
 * Passes a server reply on to the wrapped Retrofit callback as an ArrayList.
 * AppUtils.finishRequest(false) runs before success is delivered, and super.failure runs before
 * the wrapped callback hears of a failure.
 */
package app.api.callbacks;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;

public final class ArrayListCallback extends SalonRepository.ApiCallback {

  private final Callback callback;

  public ArrayListCallback(Callback callback) {
    this.callback = callback;
  }

  @Override
  public void failure(RetrofitError error) {
    super.failure(error);
    callback.failure(error);
  }

  @Override
  public void success(Object o, Response response) {
    // A body of any other type throws ClassCastException here, before finishRequest runs.
    final ArrayList result = (ArrayList) o;
    AppUtils.finishRequest(false);
    callback.success(result, response);
  }
}
