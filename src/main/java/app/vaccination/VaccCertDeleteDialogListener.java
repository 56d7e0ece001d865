/*
 * Deletes the certificate open in the editor once the user confirms. It shows progress, then sends
 * a delete request for either the master's own certificate or an employee's. On success it returns
 * RESULT_OK and closes the editor; a failure leaves the editor open.
 */
package app.vaccination;

import android.app.Activity;
import android.content.DialogInterface;

import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.VaccinationCert;
import ru.dalvetix.screens.vaccination.VaccCertEditActivity;

import app.api.callbacks.PlainResultCallback;
import app.api.callbacks.SalonRepository;

import trust.ApiProvider;

public final class VaccCertDeleteDialogListener implements DialogInterface.OnClickListener {
    public final VaccCertEditActivity activity;

    public VaccCertDeleteDialogListener(final VaccCertEditActivity activity) {
        this.activity = activity;
    }

    /**
     * The which argument is not read, so any button this listener is attached to starts the
     * deletion.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        final SalonRepository repository = SalonRepository.getInstance();
        // This id both chooses the endpoint below and, for another employee's certificate, is sent
        // along with the certificate id.
        final int employeeId = GlobalData.getInstance().resolveCurrentEmployee(false).id;
        final VaccinationCert cert = activity.cert;
        final Callback callback = new Callback<Object>() {
            @Override
            public void failure(RetrofitError retrofitError) {
            }

            @Override
            public void success(Object o, Response response) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        };
        AppUtils.showProgress(false);
        final SalonsAPI api = ApiProvider.getApi();
        final PlainResultCallback resultCallback = new PlainResultCallback(callback);

        // The current master's own certificate and an employee's certificate use different endpoints.
        if (GlobalData.getInstance().getCurrentMaster().id == employeeId) {
            api.deleteMasterSert(repository.getSessionKey(), cert.id, resultCallback);
        } else {
            api.deleteEmployeeSert(repository.getSessionKey(), employeeId, cert.id, resultCallback);
        }
    }
}
