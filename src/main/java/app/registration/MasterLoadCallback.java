/*
 * Retrofit callback for a master request. On success it asks SalonRepository to finish
 * registration, passing a ProfileCloseCallback that reads this object's holder and fragment to
 * leave the flow.
 */
package app.registration;

import androidx.fragment.app.Fragment;

import app.api.callbacks.SalonRepository;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class MasterLoadCallback implements Callback
{
    public final RegistrationProfileHolder holder;
    public final Fragment fragment;

    public MasterLoadCallback(RegistrationProfileHolder holder, Fragment fragment)
    {
        this.holder = holder;
        this.fragment = fragment;
    }

    @Override
    public final void success(Object master, Response response)
    {
        // The returned master is not used. Both this failure method and the chained one are empty.
        SalonRepository.getInstance().finishRegistration(new ProfileCloseCallback(this));
    }

    @Override
    public final void failure(RetrofitError error)
    {
    }
}
