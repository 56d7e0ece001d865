/*
 * Retrofit callback that closes the edit activity with RESULT_OK once the request succeeds. On
 * failure it does nothing, so the activity stays open and this callback sets no result.
 */
package veltavio;

import android.app.Activity;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.screens.stock.brand.VeltaVioEditActivity;

public final class VeltaVioFinishCallback implements Callback<Object> {

    public final VeltaVioEditActivity activity;

    public VeltaVioFinishCallback(VeltaVioEditActivity veltaVioEditActivity) {
        this.activity = veltaVioEditActivity;
    }

    @Override // retrofit.Callback
    public final void failure(RetrofitError retrofitError) {
    }

    @Override // retrofit.Callback
    public final void success(Object obj, Response response) {
        // RESULT_OK is set before finish() so the caller receives it.
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
    }
}
