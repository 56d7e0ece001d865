/*
 * Saves a returned service and forwards it. When a current master is set, the service is first
 * stamped with that master's id. With no current master, master_id keeps whatever the response
 * gave it. Failures get base handling and are forwarded.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Service;
import app.data.SalonQueries;
import app.util2.AppUtils;

public final class ServiceMasterCallback extends SalonRepository.ApiCallback<Service> {

    public final Callback callback;

    public ServiceMasterCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Service service, Response response) {
        AppUtils.setLoadingVisible(false);
        if (GlobalData.getInstance().getCurrentMaster() != null) {
            service.master_id = GlobalData.getInstance().getCurrentMaster().id;
        }
        // The master id is assigned before the save so the stored row carries it.
        SalonQueries.saveModelSafely(service);
        callback.success(service, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }

}
