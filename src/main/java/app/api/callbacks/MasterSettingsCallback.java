/*
 * Stores fetched master settings on the current master held in GlobalData and persists that master
 * with its references, then forwards the settings to the wrapped callback. If no current master is
 * set, nothing is stored, but the delegate is still called.
 */
package app.api.callbacks;

import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MasterSettings;

public final class MasterSettingsCallback extends SalonRepository.ApiCallback<MasterSettings> {
    public MasterSettingsCallback(final Callback callback) {
        this.delegate = callback;
    }

    public final Callback delegate;

    @Override
    public final void success(final MasterSettings masterSettings, final Response response) {
        AppUtils.showProgress(false);
        if (GlobalData.getInstance().getCurrentMaster() != null) {
            GlobalData.getInstance().getCurrentMaster().masterSettings = masterSettings;
            GlobalData.getInstance().getCurrentMaster().saveWithReferences();
        }
        this.delegate.success(masterSettings, response);
    }

    @Override
    public final void failure(final RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.delegate.failure(retrofitError);
    }
}
