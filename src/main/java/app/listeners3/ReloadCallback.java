/*
 * Ends the reload step that SaveSettingsCallback starts. Success and failure of the
 * notification-settings load both run the Runnable held by that SaveSettingsCallback, so the chain
 * reaches its follow-up either way.
 */
package app.listeners3;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class ReloadCallback implements Callback {
    public final SaveSettingsCallback saveCallback;

    public ReloadCallback(SaveSettingsCallback saveSettingsCallback) {
        saveCallback = saveSettingsCallback;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        this.saveCallback.callback.run();
    }

    @Override
    public final void success(Object obj, Response response) {
        List list = (List) obj;
        this.saveCallback.callback.run();
    }
}
