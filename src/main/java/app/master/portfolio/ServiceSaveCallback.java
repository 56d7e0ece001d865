/*
 * Retrofit callback for saving a service. On success it casts the owning ServiceEditFragment's
 * callbacks to RegistrationStepsFragment and shows the service list step. Failure does nothing.
 */
package app.master.portfolio;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Service;

public final class ServiceSaveCallback
        implements Callback<Service>
{
    public final ServiceEditFragment owner;

    public final void failure(RetrofitError error)
    {
    }

    public final void success(Service result, Response response)
    {
        ((RegistrationStepsFragment)owner.callbacks).showServiceListStep();
    }

    public ServiceSaveCallback(ServiceEditFragment who)
    {
        owner = who;
    }
}
