/*
 * Runs a VKontakte master login: it clears the authorized flag, adds the push registration token
 * to the parameters when it is not empty, and calls the VKontakte auth endpoint. A successful
 * reply clears the loading flag, records auth type 3 and is completed by
 * SalonRepository.onLoginSuccess with the wrapped callback; an error gets base handling and is
 * then passed to that callback.
 */
package app.api.callbacks;

import android.text.TextUtils;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;
import push.GcmStorage;
import trust.ApiProvider;
import ru.dalvetix.api.results.LoginResult;

public final class VkontakteLoginRunnable implements Runnable {
    private final SalonRepository owner;
    private final Map params;
    private final Callback callback;

    public VkontakteLoginRunnable(final SalonRepository owner, final Map params, final Callback callback) {
        this.owner = owner;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        AppUtils.setAuthorized(false);
        // The token is read twice, and the put alters the map the caller passed in.
        if (!TextUtils.isEmpty(GcmStorage.getRegistrationToken(owner.getContext()))) {
            params.put("device_token", GcmStorage.getRegistrationToken(owner.getContext()));
        }
        ApiProvider.getApi().authVkontakteMaster(params, new SalonRepository.ApiCallback<LoginResult>() {
            @Override
            public void success(final LoginResult loginResult, final Response retrofitResponse) {
                AppUtils.setLoading(false);
                VkontakteLoginRunnable.this.owner.saveAuthType(3);
                SalonRepository.onLoginSuccess(VkontakteLoginRunnable.this.owner, loginResult, retrofitResponse, VkontakteLoginRunnable.this.callback);
            }

            @Override
            public void failure(final RetrofitError retrofitError) {
                super.failure(retrofitError);
                VkontakteLoginRunnable.this.callback.failure(retrofitError);
            }
        });
    }
}
