/*
 * Completes a save of one employee profile parameter. On success the returned master is stored
 * locally. It becomes the current user when its id matches the signed-in user, and it always
 * becomes the current employee before the wrapped callback runs. On failure the error is also
 * logged under the parameter name. The wrapped callback may be null on both paths.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import helpers.QueryBuilder;
import app.data.SalonQueries;
import logging.AppLog;
import app.util2.AppUtils;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.User;

public final class EmployeeProfileSaveCallback extends SalonRepository.ApiCallback {
    public final String paramName;
    public final Callback callback;

    public EmployeeProfileSaveCallback(Callback callback, String paramName) {
        this.callback = callback;
        this.paramName = paramName;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        super.failure(retrofitError);
        if (this.callback != null) {
            this.callback.failure(retrofitError);
        }
        // The parameter name is logged first so that each failure can be tied to the field that
        // was being saved.
        AppLog.Logger.d("saveEmployeeProfileParam", QueryBuilder.start(" saveEmployeeProfileParam failed: ").append(this.paramName).toString());
        // A null error still produces the log line "null", so every failure leaves a record.
        if (retrofitError != null) {
            AppLog.Logger.d("saveEmployeeProfileParam", retrofitError.toString());
            AppLog.Logger.logException(retrofitError);
            return;
        }
        AppLog.Logger.d("saveEmployeeProfileParam", "null");
    }

    @Override
    public final void success(Object object, Response response) {
        Master master = (Master)object;
        AppUtils.showProgress(false);
        // SMS settings are copied in only when all of these hold: the answer lacks them, a current
        // master exists, and the returned master is not another master.
        if (master != null && master.smsSettings == null && GlobalData.getInstance().getCurrentMaster() != null && !master.isAnotherMaster()) {
            master.copySettingsFromCurrentMaster();
        }
        SalonQueries.saveModelSafely(master);
        // The parameter variable is reused here to hold the current user.
        object = GlobalData.getInstance().getCurrentUser();
        // The current user is replaced only for a matching id. For example, user id 7 with master
        // id 7 is replaced; a user with any other id is left alone.
        if (object != null && ((User)object).getUserId() == master.id) {
            GlobalData.getInstance().setCurrentUser(master);
        }
        GlobalData.getInstance().setCurrentEmployee(master);
        if (this.callback != null) {
            this.callback.success(master, response);
        }
    }
}
