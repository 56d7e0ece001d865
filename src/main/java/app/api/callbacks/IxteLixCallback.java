/*
 * Casts a reply to IxteLix and passes it to the wrapped callback, calling
 * AppUtils.finishRequest(false) in between. On failure, super.failure runs before the wrapped
 * callback hears of it. It is built on QuietApiCallback, like the report callbacks.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.IxteLix;

import app.util2.AppUtils;

public final class IxteLixCallback
    extends SalonRepository.QuietApiCallback {

  private final Callback callback;

  public IxteLixCallback(Callback callback) {
    this.callback = callback;
  }

  @Override
  public void failure(RetrofitError error) {
    super.failure(error);
    callback.failure(error);
  }

  @Override
  public void success(Object data, Response response) {
    // Throws ClassCastException if the body is not a IxteLix.
    final IxteLix result = (IxteLix) data;
    AppUtils.finishRequest(false);
    callback.success(result, response);
  }
}
