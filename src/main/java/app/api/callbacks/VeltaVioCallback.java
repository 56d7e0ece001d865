package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.stock.VeltaVio;
import app.util2.AppUtils;

/**
 * Saves the returned VeltaVio locally, then passes it to the wrapped callback. Failures get base
 * handling and are forwarded.
 */
public final class VeltaVioCallback extends SalonRepository.ApiCallback<VeltaVio> {

    public final Callback callback;

    public VeltaVioCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(VeltaVio veltaVio, Response response) {
        AppUtils.setLoadingVisible(false);
        // The callback receives the object after save, so it can be read back from local storage.
        veltaVio.save();
        callback.success(veltaVio, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }

}
