package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;

/**
 * Passes a string response to an optional callback. Unlike most siblings it also calls
 * setLoadingVisible(false) on failure, before base handling. A null callback is skipped on both
 * paths.
 */
public final class StringCallback2 extends SalonRepository.ApiCallback<String> {

    public final Callback callback;

    public StringCallback2(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(String s, Response response) {
        AppUtils.setLoadingVisible(false);
        if (callback != null) {
            callback.success(s, response);
        }
    }

    @Override
    public void failure(RetrofitError error) {
        AppUtils.setLoadingVisible(false);
        super.failure(error);
        if (callback != null) {
            callback.failure(error);
        }
    }

}
