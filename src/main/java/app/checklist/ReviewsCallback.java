package app.checklist;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.results.PaginationResult;
import ru.dalvetix.model.ReviewPaginationResult;

import app.rx.Consumer;

public final class ReviewsCallback implements Callback {
    private final Consumer callback;

    @Override
    public final void success(Object result, Response response) {
        PaginationResult reviewListResult = (ReviewPaginationResult) result;
        // Passes when the server reports at least one review in total, not only on this page.
        callback.call(reviewListResult.pagination.total_objects > 0);
    }

    public ReviewsCallback(Consumer callback) {
        this.callback = callback;
    }
    /**
     * On failure the consumer is told the check did not pass.
     */
    @Override
    public final void failure(RetrofitError error) {
        // a failed request counts as no reviews
        callback.call(false);
    }
}
