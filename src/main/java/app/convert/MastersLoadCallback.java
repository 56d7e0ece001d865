/*
 * Retrofit callback for the profession group request: success casts the result to a List, and
 * failure takes no action.
 */
package app.convert;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class MastersLoadCallback implements Callback {
    @Override
    public final void success(Object res, Response response) {
        List masters = (List) res;
    }

    @Override
    public final void failure(RetrofitError error) {
    }
}
