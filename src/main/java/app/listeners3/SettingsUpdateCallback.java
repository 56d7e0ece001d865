/*
 * Answers the save of one SmsSetting by redrawing the fragment's chips from the master's current
 * data. The returned setting is not applied here, and a failed save changes nothing on screen.
 */
package app.listeners3;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.SmsSetting;

public final class SettingsUpdateCallback implements Callback {
    public final SmsSettingsFragment fragment;

    public SettingsUpdateCallback(SmsSettingsFragment smsSettingsFragment) {
        fragment = smsSettingsFragment;
    }

    @Override
    public final void failure(RetrofitError error) {
    }

    @Override
    public final void success(Object obj, Response response) {
        SmsSetting smsSetting = (SmsSetting) obj;
        fragment.refreshNotifications();
    }
}
