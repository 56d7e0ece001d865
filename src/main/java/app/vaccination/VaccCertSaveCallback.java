/*
 * After a certificate is saved, copies the returned id into the editor's certificate, then sends
 * it for verification under the current employee. VaccCertUpdateCallback closes the editor on
 * success; a failure stops the flow here.
 */
package app.vaccination;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.api.callbacks.SalonRepository;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.VaccinationCert;
import ru.dalvetix.screens.vaccination.VaccCertEditActivity;

public final class VaccCertSaveCallback implements Callback {
    public final VaccCertEditActivity activity;

    public VaccCertSaveCallback(final VaccCertEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void failure(RetrofitError error) {
    }

    @Override
    public void success(Object cert, Response response) {
        // The id must be set before the verify call, because that call sends this same cert
        // object; the response body must be a VaccinationCert or the cast fails.
        activity.cert.id = ((VaccinationCert) cert).id;

        SalonRepository.getInstance().verifyVaccinationCert(
            GlobalData.getInstance().resolveCurrentEmployee(false).id,
            activity.cert,
            new VaccCertUpdateCallback(this)
        );
    }
}
