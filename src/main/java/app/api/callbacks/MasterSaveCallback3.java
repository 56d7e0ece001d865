/*
 * Completes a master save: fills in SMS settings when the response lacks them, stores the master,
 * records it with EntityChangeTracker and updates the current user if it is the same account, then
 * relays the master. The caller's callback is optional for both outcomes.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.data.SalonQueries;
import app.reflect.EntityChangeTracker;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.User;

public final class MasterSaveCallback3 extends SalonRepository.ApiCallback {
    public final Callback callback;

    @Override
    public final void success(final Object returnData, final Response response) {
        final Master master = (Master) returnData;
        // Settings are copied only when the response has none and a current master exists to copy
        // from.
        if (master != null && master.smsSettings == null && GlobalData.getInstance().getCurrentMaster() != null) {
            master.copySettingsFromCurrentMaster();
        }
        SalonQueries.saveModelSafely(master);
        EntityChangeTracker.updateChange(master.id, master);
        final User currentUser = GlobalData.getInstance().getCurrentUser();
        // The current user is replaced only when its user id equals the saved master's id.
        if (currentUser != null && currentUser.getUserId() == master.id) {
            GlobalData.getInstance().setCurrentUser(master);
        }
        if (this.callback != null) {
            this.callback.success(master, response);
        }
    }

    public MasterSaveCallback3(final Callback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void failure(final RetrofitError retrofitError) {
        super.failure(retrofitError);
        if (this.callback != null) {
            this.callback.failure(retrofitError);
        }
    }
}
