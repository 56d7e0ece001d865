/*
 * Casts a reply to HashMap and forwards it to the wrapped callback once
 * AppUtils.finishRequest(false) has run. Failures reach super.failure and then the wrapped
 * callback; another body type throws ClassCastException at the cast.
 */
package app.api.callbacks;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;

public final class MapResultCallback extends SalonRepository.ApiCallback {
  private final Callback callback;

  public MapResultCallback(Callback callback) {
    this.callback = callback;
  }

  @Override
  public void failure(RetrofitError error) {
    super.failure(error);
    callback.failure(error);
  }

  @Override
  public void success(Object o, Response response) {
    final HashMap result = (HashMap) o;
    AppUtils.finishRequest(false);
    callback.success(result, response);
  }
}
