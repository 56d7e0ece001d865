/*
 * Passes one page of reviews to the wrapped callback as it was received, clearing the loading flag
 * first and storing nothing. Errors get the base class's failure handling and are then forwarded.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.ReviewPaginationResult;

import app.util2.AppUtils;

public final class ReviewPageCallback extends SalonRepository.QuietApiCallback<ReviewPaginationResult> {
    public final Callback callback;

    public ReviewPageCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }

    @Override
    public final void success(ReviewPaginationResult chunk, Response response) {
        AppUtils.setLoading(false);

        callback.success(chunk, response);

    }
}
