/*
 * Starts a master login. If a device registration token is stored, it is added to the request
 * params as device_token. It then calls loginMaster with a LoginCallback that holds this runnable,
 * so the response can reach the repository, params and caller's callback.
 */
package app.api.callbacks;

import android.text.TextUtils;

import java.util.Map;
import java.util.Objects;

import retrofit.Callback;

import ru.dalvetix.SalonApp;
import ru.dalvetix.api.SalonsAPI;
import push.GcmStorage;
import trust.ApiProvider;

public final class LoginRunnable implements Runnable {

    public final SalonRepository request;
    public final Map params;
    public final Callback callback;

    public LoginRunnable(SalonRepository request, Map params, Callback callback) {
        this.request = request;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        // An empty or missing token leaves params unchanged, so the request goes out without
        // device_token; params must accept put.
        if (!TextUtils.isEmpty(GcmStorage.getRegistrationToken(request.getContext()))) {
            params.put("device_token", GcmStorage.getRegistrationToken(request.getContext()));
        }

        SalonsAPI api = ApiProvider.getApi();
        LoginCallback loginCallback = new LoginCallback(this);
        Objects.requireNonNull(SalonApp.instance);
        api.loginMaster(params, loginCallback);
    }

}
