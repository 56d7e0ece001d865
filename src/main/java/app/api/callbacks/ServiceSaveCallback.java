/*
 * On success with a current master, stamps the service with that master's id and swaps it into the
 * master's services list, matching the old entry with a CallbackAdapter built from the service and
 * 12. The service is then saved and forwarded. With no current master only the save and callback
 * happen.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Service;
import app.data.SalonQueries;
import app.ui.CallbackAdapter;
import app.util2.AppUtils;

public final class ServiceSaveCallback extends SalonRepository.ApiCallback<Service> {

    public final Callback callback;

    public ServiceSaveCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Service service, Response response) {
        AppUtils.setLoadingVisible(false);
        Master user = GlobalData.getInstance().getCurrentMaster();
        if (user != null) {
            service.master_id = user.id;
            // Replace the local copy of the service, keeping its position
            Service localService = AppUtils.find(user.getServicesOrEmpty(), new CallbackAdapter(service, 12));
            // Position starts at the list size, so a service with no match is appended. For
            // example, with three services and no match it is 3; with a match at index 1 the old
            // entry is removed and the new one inserted at 1.
            int position = user.getServicesOrEmpty().size();
            if (localService != null) {
                position = user.getServicesOrEmpty().indexOf(localService);
                user.getServicesOrEmpty().remove(localService);
            }
            user.getServicesOrEmpty().add(position, service);
        }
        SalonQueries.saveModelSafely(service);
        callback.success(service, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }

}
