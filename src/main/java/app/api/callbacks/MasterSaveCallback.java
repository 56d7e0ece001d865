/*
 * Saves the returned master locally and makes it the current user when its ID equals the current
 * user's, then passes it on. Unlike the refresh and update callbacks, it does not fill in missing
 * SMS settings. The callback may be null on both paths.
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

public final class MasterSaveCallback extends SalonRepository.ApiCallback<Master> {

    public final Callback callback;

    public MasterSaveCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Master master, Response response) {
        AppUtils.setLoadingVisible(false);
        SalonQueries.saveModelSafely(master);

        User u = GlobalData.getInstance().getCurrentUser();
        // A null current user or a different ID leaves GlobalData unchanged; only the saved model
        // is updated.
        if (u != null && u.getUserId() == master.id) {
            GlobalData.getInstance().setCurrentUser(master);
        }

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
