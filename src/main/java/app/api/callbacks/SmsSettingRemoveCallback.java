package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.SmsSettings;

/**
 * After the server removes an SMS setting, drops the matching local entry and saves the
 * current master with its references.
 */
public final class SmsSettingRemoveCallback extends SalonRepository.ApiCallback {
    public final int customerId;
    public final Callback callback;

    @Override
    public final void success(final Object returnData, final Response response) {
        final SmsSetting smsSetting = (SmsSetting) returnData;
        AppUtils.showProgress(false);
        SmsSettings orCreateSmsSettings = null;
        // With no current master there is nothing local to update, but the caller is still
        // notified.
        if (GlobalData.getInstance().getCurrentMaster() != null) {
            orCreateSmsSettings = GlobalData.getInstance().getCurrentMaster().getOrCreateSmsSettings();
        }
        if (orCreateSmsSettings != null) {
            // The key is the removed setting's target name plus its period. For example, the
            // master's 5 h reminder gives "master5".
            final String value = smsSetting.target.name() + Integer.toString(this.customerId);
            if (orCreateSmsSettings.findByKey(value) != null) {
                orCreateSmsSettings.remove(orCreateSmsSettings.findByKey(value));
                // The master is saved only when an entry was actually removed.
                GlobalData.getInstance().getCurrentMaster().saveWithReferences();
            }
        }
        this.callback.success(smsSetting, response);
    }

    public SmsSettingRemoveCallback(final int customerId, final Callback callback) {
        super();
        this.customerId = customerId;
        this.callback = callback;
    }

    @Override
    public final void failure(final RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.callback.failure(retrofitError);
    }
}
