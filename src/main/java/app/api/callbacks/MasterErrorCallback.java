/*
 * Handles the result of a master request. On success it stores the master, makes it the current
 * user when the IDs match, and starts loading its work slots through a MasterWorkSlotsCallback. On
 * failure it parses the error body; a phone-field error opens a phone dialog on the current
 * activity instead of the base handling. The optional callback is told in both cases.
 */
package app.api.callbacks;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.ErrorRetrofit;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.User;
import app.data.SalonQueries;
import app.util2.AppUtils;

public final class MasterErrorCallback extends SalonRepository.ApiCallback<Master> {

    public final SalonRepository request;
    public final Callback callback;
    public final Map params;

    public MasterErrorCallback(SalonRepository request, Callback callback, Map params) {
        this.request = request;
        this.callback = callback;
        this.params = params;
    }

    @Override
    public void failure(RetrofitError error) {
        AppUtils.setLoadingVisible(false);

        try {
            // If the body cannot be parsed, or resp is null, the exception is caught and printed.
            // Base handling is then applied.
            ErrorRetrofit resp = (ErrorRetrofit) error.getBodyAs(ErrorRetrofit.class);
            // Only a phone field goes to the dialog. Any other field, including a null one, falls
            // back to base handling.
            if (resp.field == ErrorRetrofit.FieldType.phone) {
                // ifPresent runs the dialog action only when an activity is available. With none,
                // nothing is shown, and base handling is not applied either.
                request.getCurrentActivity().ifPresent(new PhoneDialogAction(this, resp, params));
            } else {
                super.failure(error);
            }
        } catch (Exception e) {
            e.printStackTrace();
            super.failure(error);
        }

        // callback may be null; the failure handling above has already run by this point.
        if (callback != null) {
            callback.failure(error);
        }
    }

    @Override
    public void success(Master master, Response response) {
        AppUtils.setLoadingVisible(false);
        SalonQueries.saveModelSafely(master);

        User u = GlobalData.getInstance().getCurrentUser();
        // IDs are compared as numbers, so only the user whose ID equals master.id is replaced in
        // GlobalData.
        if (u != null && u.getUserId() == master.id) {
            GlobalData.getInstance().setCurrentUser(master);
        }

        // Work-slot loading starts before the callback below hears of success, and its result
        // arrives later.
        request.loadWorkSlotsFor(master, new MasterWorkSlotsCallback(this, master));

        if (callback != null) {
            callback.success(master, response);
        }
    }

}
