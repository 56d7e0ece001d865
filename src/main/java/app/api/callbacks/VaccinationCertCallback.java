package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.VaccinationCert;
import app.util2.AppUtils;

/**
 * Hands a VaccinationCert to the wrapped callback before calling setLoadingVisible(false), and
 * forwards errors before base handling. Nothing is stored locally.
 */
public final class VaccinationCertCallback extends SalonRepository.ApiCallback<VaccinationCert> {

    public final Callback callback;

    public VaccinationCertCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(VaccinationCert vaccinationCert, Response response) {
        // Calling back first means the caller runs while the loading state is still set.
        callback.success(vaccinationCert, response);
        AppUtils.setLoadingVisible(false);
    }

    @Override
    public void failure(RetrofitError error) {
        callback.failure(error);
        super.failure(error);
    }

}
