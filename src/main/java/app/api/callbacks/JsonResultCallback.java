/*
 * Passes a JsonElement reply unchanged to the wrapped callback after
 * AppUtils.finishRequest(false).
 */
package app.api.callbacks;

import com.google.gson.JsonElement;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;

public final class JsonResultCallback extends SalonRepository.ApiCallback {

  private final Callback callback;

  public JsonResultCallback(Callback callback) {
    this.callback = callback;
  }

  @Override
  public void failure(RetrofitError error) {
    // Here the wrapped callback hears of a failure before super.failure runs, the reverse of most
    // callbacks in this package.
    callback.failure(error);
    super.failure(error);
  }

  @Override public void success(Object o, Response response) {
    final JsonElement result = (JsonElement) o;
    AppUtils.finishRequest(false);
    callback.success(result, response);
  }
}
