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
     * The consumer is never called on failure, so the check gets no answer.
     */
    @Override
    public final void failure(RetrofitError error) {
        // errors are ignored
    }
}
