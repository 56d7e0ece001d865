/*
 * Wraps a callback for a service delete request. On success it first calls delete() on the
 * Service, then forwards the result. Failures are forwarded unchanged.
 */
package app.convert;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Service;

public final class DeleteServiceCallback implements Callback<Object> {

  public final Service service;
  public final Callback<Object> callback;

  public DeleteServiceCallback(Service service, Callback<Object> callback) {
    this.service = service;
    this.callback = callback;
  }

  @Override
  public void failure(RetrofitError error) {
    this.callback.failure(error);
  }

  @Override
  public void success(Object o, Response response) {
    // The local delete runs before the wrapped callback, so any refresh that callback starts comes
    // after it.
    this.service.delete();
    this.callback.success(o, response);
  }
}
