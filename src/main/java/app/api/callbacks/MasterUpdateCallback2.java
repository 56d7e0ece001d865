/*
 * Applies an updated master returned by the server. If the response lacks SMS settings and a
 * current master exists, the settings are copied over first. The master is then saved, swapped in
 * as current user on an ID match, and handed to the optional callback. Failures run base handling
 * and are forwarded when a callback is set.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.User;
import app.data.SalonQueries;
import app.util2.AppUtils;

public final class MasterUpdateCallback2 extends SalonRepository.ApiCallback<Master> {

    public final Callback callback;

    public MasterUpdateCallback2(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Master master, Response response) {
        AppUtils.setLoadingVisible(false);

        // This must come before the save so the stored master keeps the SMS settings that the
        // response omitted.
        if (master != null && master.smsSettings == null &&
                GlobalData.getInstance().getCurrentMaster() != null) {
            master.copySettingsFromCurrentMaster();
        }

        SalonQueries.saveModelSafely(master);
        User u = GlobalData.getInstance().getCurrentUser();
        if (u != null && u.getUserId() == master.id) {
            GlobalData.getInstance().setCurrentUser(master);
        }

        // A null callback is allowed; the local save has already happened by this point.
        if (callback != null) {
            callback.success(master, response);
        }
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        if (callback != null) {
            callback.failure(error);
        }
    }

}
