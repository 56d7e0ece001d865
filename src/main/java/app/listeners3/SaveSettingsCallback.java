/*
 * Handles the answer to an SMS-settings load. On success it stores the settings on the current
 * master and persists them, then reloads notification settings through a ReloadCallback. On
 * failure it runs the follow-up at once. Either path runs the Runnable once.
 */
package app.listeners3;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.api.callbacks.SalonRepository;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.SmsSettings;

public final class SaveSettingsCallback implements Callback {
    public final Runnable callback;

    public SaveSettingsCallback(Runnable runnable) {
        callback = runnable;
    }

    @Override
    public final void failure(RetrofitError error) {
        callback.run();
    }

    @Override
    public final void success(Object obj, Response response) {
        GlobalData.getInstance().getCurrentMaster().smsSettings = (SmsSettings) obj;
        GlobalData.getInstance().getCurrentMaster().saveWithReferences();
        // The ReloadCallback reads this object's callback field, so the follow-up runs only after
        // the second request also completes.
        SalonRepository.getInstance().loadNotificationSettings(new ReloadCallback(SaveSettingsCallback.this));
    }
}
