/*
 * Retrofit callback that, on success, deletes the locally stored photo whose id it was built with;
 * a failure leaves the local record as it is.
 */
package registration.service.edit;

import app.data.SalonQueries;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class ServiceResultCallback implements Callback<Object> {
    public final int value;

    public ServiceResultCallback(int i) {
        this.value = i;
    }

    @Override // retrofit.Callback
    public final void success(Object obj, Response response) {
        SalonQueries.deletePhoto(value);
    }

    @Override // retrofit.Callback
    public final void failure(RetrofitError retrofitError) {
    }
}
