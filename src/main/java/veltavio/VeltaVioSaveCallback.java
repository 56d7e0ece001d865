/*
 * Callback for a request that returns the saved entity. The returned object is ignored, and
 * success only reports RESULT_OK and closes the edit activity. On failure the screen stays open
 * and no result is set.
 */
package veltavio;

import android.app.Activity;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.stock.VeltaVio;
import ru.dalvetix.screens.stock.brand.VeltaVioEditActivity;

public final class VeltaVioSaveCallback implements Callback<VeltaVio> {

    public final VeltaVioEditActivity activity;

    public VeltaVioSaveCallback(VeltaVioEditActivity veltaVioEditActivity) {
        this.activity = veltaVioEditActivity;
    }

    @Override // retrofit.Callback
    public final void failure(RetrofitError retrofitError) {
    }

    @Override // retrofit.Callback
    public final void success(VeltaVio veltaVio, Response response) {
        // The launching screen receives RESULT_OK, and then this screen closes.
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
    }
}
