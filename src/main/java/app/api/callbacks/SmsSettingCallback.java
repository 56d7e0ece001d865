/*
 * Merges one SMS setting from the server into the current master's SMS settings, saves the master
 * with its references, and forwards the setting. Errors go through the base class's handling and
 * on to the caller.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.SmsSettings;

import app.util2.AppUtils;

public final class SmsSettingCallback extends SalonRepository.ApiCallback<SmsSetting> {
    public final Callback callback;

    public SmsSettingCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }

    @Override
    public final void success(SmsSetting object, Response response) {
        AppUtils.setLoading(false);
        SmsSettings settings = null;
        // If there is no current master, or the master has no SMS settings, nothing is stored, but
        // the setting is still forwarded.
        if (GlobalData.getInstance().getCurrentMaster() != null) {
            settings = GlobalData.getInstance().getCurrentMaster().smsSettings;
        }
        if (settings != null) {
            settings.putSetting(object);
            GlobalData.getInstance().getCurrentMaster().saveWithReferences();
        }
        callback.success(object, response);
    }
}
