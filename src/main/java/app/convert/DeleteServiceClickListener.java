/*
 * Dialog button handler that deletes the service tagged on a row view. It dismisses the dialog,
 * skips rows without a usable saved service, shows progress, and calls the delete API with the
 * session key. The reply passes through ObjectCallback and then DeleteServiceCallback, which
 * deletes the local Service. Last comes the inner callback, which refreshes the services list.
 */
package app.convert;

import android.content.DialogInterface;
import android.view.View;

import java.util.HashMap;

import app.api.callbacks.ObjectCallback;
import app.api.callbacks.SalonRepository;
import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Service;

import trust.ApiProvider;

public final class DeleteServiceClickListener implements DialogInterface.OnClickListener {

  public final View view;
  public final ServicesStep.ServicesAdapter adapter;

  public DeleteServiceClickListener(ServicesStep.ServicesAdapter servicesAdapter, View view) {
    this.adapter = servicesAdapter;
    this.view = view;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    Service service = ((ServicesStep.ServicesAdapter.ServiceItem) view.getTag()).service;
    // Rows offered for adding hold a null service. A non-positive id is never sent to the server.
    if (service == null || service.id <= 0) {
      return;
    }

    Callback<Object> deleteCallback =
        new Callback<Object>() {
          @Override
          public void success(Object o, Response response) {
            // A null activity means the fragment is detached, so refreshing would touch views that
            // are no longer shown.
            if (adapter.getOwner().fragment.getActivity() == null) {
              return;
            }

            adapter.getOwner().refreshServices();
          }

          @Override
          public void failure(RetrofitError error) {}
        };

    SalonRepository repository = SalonRepository.getInstance();
    DeleteServiceCallback callback = new DeleteServiceCallback(service, deleteCallback);
    AppUtils.showProgress(false);
    HashMap<String, String> params = new HashMap<>();
    params.put("session_key", repository.getSessionKey());
    ApiProvider.getApi().deleteServices(service.id, params, new ObjectCallback(callback));
  }
}
