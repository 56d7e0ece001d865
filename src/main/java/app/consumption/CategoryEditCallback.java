/*
 * Retrofit callback for the category edit screen: on success it casts the response body to a
 * Category, sets the held activity's result to RESULT_OK and finishes it. A failed request does
 * nothing, so the activity stays open.
 */
package app.consumption;

import android.app.Activity;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.consumption.Category;
import ru.dalvetix.screens.consumption.CategoryEditActivity;

public final class CategoryEditCallback implements Callback {
    public final CategoryEditActivity activity;

    public CategoryEditCallback(CategoryEditActivity categoryEditActivity) {
        this.activity = categoryEditActivity;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
    }

    @Override
    public final void success(Object obj, Response response) {
        Category category = (Category) obj;
        CategoryEditActivity categoryEditActivity = this.activity;
        // RESULT_OK is set before finish() so the caller receives it.
        categoryEditActivity.setResult(Activity.RESULT_OK);
        categoryEditActivity.finish();
    }
}
