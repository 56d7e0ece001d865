/*
 * Success handler that ignores the response body and drives the activity's next step from the
 * activity's own services list.
 */
package app.salon.flows;

import java.util.Objects;

import app.api.callbacks.SalonRepository;

import fragments.ServiceSelectors;

import app.util2.AppUtils;

import retrofit.client.Response;

import ru.dalvetix.screens.profs_service_flow.ProfessionServiceCreateActivity;

/**
 * On success, opens the service step with the activity's service names.
 */
public final class ServiceCreateCallback extends SalonRepository.ApiCallback<Object> {
    public final ProfessionServiceCreateActivity activity;

    public ServiceCreateCallback(ProfessionServiceCreateActivity activity) {
        this.activity = activity;
    }

    public final void success(Object obj, Response response) {
        ProfessionServiceCreateActivity professionServiceCreateActivity = this.activity;
        int i = ProfessionServiceCreateActivity.NONE;
        // Fails with NullPointerException when no activity was given, before any step opens.
        Objects.requireNonNull(professionServiceCreateActivity);
        ProfessionServiceCreateActivity professionServiceCreateActivity2 = this.activity;
        // The names come from the activity's services list as it stands when the reply arrives,
        // read through ServiceSelectors.serviceName.
        professionServiceCreateActivity2.openServiceStep(AppUtils.extractNames(professionServiceCreateActivity2.services, ServiceSelectors.serviceName));
    }
}
