/*
 * Retrofit callback for String responses that ignores both success and failure, for calls whose
 * outcome is not needed.
 */
package partner;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class EmptyRetrofitCallback implements Callback<String> {
    @Override
    public void success(final String s, final Response response) { }

    @Override
    public void failure(final RetrofitError error) { }
}
