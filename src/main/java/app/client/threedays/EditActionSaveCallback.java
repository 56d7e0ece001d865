/*
 * Retrofit callback for saving from the edit screen: on success it reports RESULT_OK to the
 * calling screen and closes the edit screen, without reading the returned discount.
 */
package app.client.threedays;

import android.app.Activity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Discount;
import ru.dalvetix.screens.discount.EditActionActivity;

public final class EditActionSaveCallback implements Callback<Discount> {
    public final EditActionActivity activity;

    public EditActionSaveCallback(EditActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void success(Discount discount, Response response) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public final void failure(RetrofitError error) {
    }
}
