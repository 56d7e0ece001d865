/*
 * Retrofit callback that reloads the owning ServicesStep's list on success, unless its fragment
 * has lost its activity. The returned Service and any failure are ignored.
 */
package app.convert;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Service;

public final class ReloadCallback implements Callback<Service> {
  public final ServicesStep owner;

  public ReloadCallback(ServicesStep owner) {
    this.owner = owner;
  }

  @Override
  public void success(Service service, Response response) {
    if (owner.fragment.getActivity() == null) {
      return;
    }

    owner.refreshServices();
  }

  @Override
  public void failure(RetrofitError error) {}
}
