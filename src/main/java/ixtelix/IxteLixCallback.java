/*
 * Passes each Retrofit success and failure unchanged to the wrapped callback. IxteLixRemoteCache
 * places it between ApiCallbackWrapper and the caller's callback.
 */
package ixtelix;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.IxteLix;

public final class IxteLixCallback implements Callback<IxteLix> {

    public final Callback<IxteLix> delegate;

    public IxteLixCallback(Callback<IxteLix> delegate) {this.delegate = delegate;}


    @Override
    public void failure(RetrofitError error) {
        delegate.failure(error);
    }

    @Override
    public void success(IxteLix client, Response response) {
        delegate.success(client, response);
    }
}
