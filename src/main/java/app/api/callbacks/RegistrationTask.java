/*
 * Sends a master registration request, adding the push registration token as device_token when one
 * exists. A RegistrationCallback built from this task handles the reply.
 */
package app.api.callbacks;

import android.text.TextUtils;

import java.util.Map;

import retrofit.Callback;

import push.GcmStorage;
import trust.ApiProvider;

public final class RegistrationTask implements Runnable {
    public final Callback callback;
    public final Map params;
    public final SalonRepository repository;

    public RegistrationTask(SalonRepository repository, Map params, Callback callback) {
        this.repository = repository;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The entry is put into the caller's own params map, so that map must be mutable. When the
        // token is empty, the request is sent without it.
        if (!TextUtils.isEmpty(GcmStorage.getRegistrationToken(repository.getContext())))
            params.put("device_token", GcmStorage.getRegistrationToken(repository.getContext()));
        ApiProvider.getApi().registrationMaster(params, new RegistrationCallback(this));
    }

}
