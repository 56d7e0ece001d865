/*
 * Untyped Retrofit callback that closes the category edit screen once a request succeeds: success
 * ignores the body, sets RESULT_OK on the held activity and finishes it. Failure does nothing, so
 * the activity stays open.
 */
package app.consumption;

import android.app.Activity;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.screens.consumption.CategoryEditActivity;

public final class CategoryEditUntypedCallback implements Callback<Object> {
    public final CategoryEditActivity activity;

    public CategoryEditUntypedCallback(CategoryEditActivity categoryEditActivity) {
        this.activity = categoryEditActivity;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
    }

    @Override
    public final void success(Object obj, Response response) {
        // RESULT_OK must be set before finish() to reach the caller.
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
    }
}
