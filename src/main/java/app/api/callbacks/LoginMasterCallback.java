/*
 * Applies a master login result. The returned master takes missing SMS settings from the current
 * master, becomes the current master, is saved on the thread pool, and is passed to the callback
 * after going through EntityChangeTracker.updateChange. The reportFailure flag decides whether
 * base failure handling runs.
 */
package app.api.callbacks;

import android.os.AsyncTask;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.results.LoginResult;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import app.reflect.EntityChangeTracker;
import app.util2.AppUtils;

public final class LoginMasterCallback extends SalonRepository.ApiCallback<LoginResult> {

    public final Callback callback;
    public final boolean reportFailure;

    public LoginMasterCallback(Callback callback, boolean reportFailure) {
        this.callback = callback;
        this.reportFailure = reportFailure;
    }

    @Override
    public void success(LoginResult loginResult, Response response) {
        Master master = loginResult.master;

        // Settings are copied only when the new master has no smsSettings and a current master
        // exists to copy from. The check runs before setCurrentMaster replaces that source.
        if (master != null && master.smsSettings == null &&
                GlobalData.getInstance().getCurrentMaster() != null) {
            master.copySettingsFromCurrentMaster();
        }

        GlobalData.getInstance().setCurrentMaster(master);
        // The save is queued asynchronously, so the callback below may run before the master is
        // stored.
        new MasterSaveTask(master).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        callback.success(EntityChangeTracker.updateChange(master.id, loginResult.master), response);

        AppUtils.setLoadingVisible(false);
    }

    @Override
    public void failure(RetrofitError error) {
        // Base handling runs only when reportFailure is false; the callback gets the error either
        // way.
        if (!reportFailure) {
            super.failure(error);
        }
        callback.failure(error);
    }

}
