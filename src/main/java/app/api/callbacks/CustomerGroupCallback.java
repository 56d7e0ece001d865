/*
 * Saves a customer group returned by the server, then forwards it. Errors go through the base
 * class's failure handling before they reach the wrapped callback.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.customergroups.CustomerGroup;

import app.util2.AppUtils;

public final class CustomerGroupCallback extends SalonRepository.ApiCallback<CustomerGroup> {
    public final Callback callback;

    public CustomerGroupCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }

    @Override
    public final void success(CustomerGroup object, Response response) {
        AppUtils.setLoading(false);
        // The group is saved before the caller is told of success.
        object.save();
        callback.success(object, response);
    }
}
