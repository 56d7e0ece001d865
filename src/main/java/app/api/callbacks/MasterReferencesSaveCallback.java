package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;
import ru.dalvetix.model.Master;

public final class MasterReferencesSaveCallback extends SalonRepository.ApiCallback<Master> {
    private final Callback callback;

    public MasterReferencesSaveCallback(final Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(final Master master, final Response retrofitResponse) {
        // Saved with references before the wrapped callback runs, as in MasterCallback.
        master.saveWithReferences();
        AppUtils.setLoading(false);
        callback.success(master, retrofitResponse);
    }

    @Override
    public void failure(final RetrofitError retrofitError) {
        super.failure(retrofitError);
        callback.failure(retrofitError);
    }
}
