/*
 * Finishes a category save: on success it stores the returned category locally, tells content
 * observers of the category URI, then hands the category to the caller's callback. On failure it
 * runs the base ApiCallback handling before passing the error on.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;
import ru.dalvetix.model.consumption.Category;
import ru.dalvetix.model.consumption.CategorySpec;

public final class CategorySaveCallback extends SalonRepository.ApiCallback {
    public final SalonRepository repository;
    public final Callback callback;

    @Override
    public final void success(final Object returnData, final Response response) {
        final Category category = (Category) returnData;
        AppUtils.showProgress(false);
        // The category is saved before notifyChange so that observers re-querying the URI already
        // find the new row.
        category.save();
        this.repository.getContext().getContentResolver().notifyChange(CategorySpec.CONTENT_URI, null);
        this.callback.success(category, response);
    }

    public CategorySaveCallback(final SalonRepository repository, final Callback callback) {
        super();
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public final void failure(final RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.callback.failure(retrofitError);
    }
}
