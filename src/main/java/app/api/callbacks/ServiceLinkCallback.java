/*
 * Stores masters linked to the host master given at construction. For each returned master it sets
 * hostMasterId and saves the master with its references. It then saves that master's services once
 * each and one ServiceToEmployee row per service entry, each group in its own transaction. After
 * that the full list goes to the wrapped callback.
 */
package app.api.callbacks;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import helpers.ViewInflater;
import app.data.SalonQueries;
import app.util2.AppUtils;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.ServiceToEmployee;

public final class ServiceLinkCallback extends SalonRepository.QuietApiCallback {
    private final Callback callback;
    private final int hostId;

    public ServiceLinkCallback(final int hostId, final Callback callback) {
        this.hostId = hostId;
        this.callback = callback;
    }

    @Override
    public void success(final Object o, final Response retrofitResponse) {
        final List<Master> masters = (List<Master>) o;
        AppUtils.setLoading(false);
        for (final Master master : masters) {
            master.hostMasterId = hostId;
            master.saveWithReferences();
            final List<ServiceToEmployee> linkedList = new ArrayList<>();
            final List<Service> distinctServices = new ArrayList<>();
            ViewInflater.from(ServiceToEmployee.class).where("MasterId=?", master.id).execute();
            for (final Service service : master.getServicesFromEmployerOrEmpty()) {
                // contains compares by equals, so a repeated service is saved once while its link
                // is still added for every occurrence.
                if (!distinctServices.contains(service)) {
                    distinctServices.add(service);
                }
                linkedList.add(new ServiceToEmployee(master.id, service.id));
            }
            // Services are written before the links that refer to their ids.
            SalonQueries.saveAllInTransaction(distinctServices);
            SalonQueries.saveAllInTransaction(linkedList);
        }
        callback.success(masters, retrofitResponse);
    }

    @Override
    public void failure(final RetrofitError retrofitError) {
        super.failure(retrofitError);
        callback.failure(retrofitError);
    }
}
