/*
 * Retrofit callback for a NotificationSettings request that runs onComplete on success without
 * reading the returned settings; on failure it does nothing, so onComplete does not run.
 */
package app.listeners3;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.master_notifications.NotificationSettings;

public final class NotificationSettingsCallback implements Callback<NotificationSettings> {
    public final Runnable onComplete;

    public NotificationSettingsCallback(Runnable onComplete) {
        this.onComplete = onComplete;
    }

    @Override
    public final void failure(RetrofitError error) {
    }

    @Override
    public final void success(NotificationSettings settings, Response response) {
        onComplete.run();
    }
}
