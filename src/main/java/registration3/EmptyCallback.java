/*
 * A Retrofit callback that does nothing on success or failure, for requests whose outcome needs no
 * handling.
 */
package registration3;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class EmptyCallback implements Callback<Object> {
	@Override
	public void failure(RetrofitError error) {
	}

	@Override
	public void success(Object object, Response response) {
	}
}
