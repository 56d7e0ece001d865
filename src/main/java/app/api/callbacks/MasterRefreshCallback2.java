/*
 * Stores a refreshed master. Missing SMS settings are first filled in from the current master. The
 * master is then saved and becomes the current user when the user IDs match. The optional callback
 * is told of success or, after base handling, of failure.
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

public final class MasterRefreshCallback2 extends SalonRepository.ApiCallback<Master> {

    public final Callback callback;

    public MasterRefreshCallback2(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Master master, Response response) {
        AppUtils.setLoadingVisible(false);

        // Copying happens before saveModelSafely, so the stored row includes the settings. A
        // response that carries its own smsSettings keeps them.
        if (master != null && master.smsSettings == null &&
                GlobalData.getInstance().getCurrentMaster() != null) {
            master.copySettingsFromCurrentMaster();
        }

        SalonQueries.saveModelSafely(master);
        // With no current user, or a different user ID, global state is left as is and only the
        // stored copy changes.
        User u = GlobalData.getInstance().getCurrentUser();
        if (u != null && u.getUserId() == master.id) {
            GlobalData.getInstance().setCurrentUser(master);
        }

        // callback may be null; the save and user swap above happen either way.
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
