/*
 * Fills the review editor with an existing review. The first element of a non-empty result becomes
 * the activity's review, its rating and body go into the rating bar and comment input, and the
 * options menu is rebuilt. A null or empty list, or a failed request, leaves the screen unchanged.
 */
package app.callbacks;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.marketplace.Review;
import ru.dalvetix.screens.EditReviewActivity;

public final class ReviewLoadCallback implements Callback {
    public final EditReviewActivity activity;

    @Override
    public final void failure(RetrofitError retrofitError) {
    }

    @Override
    public final void success(Object o, Response response) {
        List list = (List) o;
        if (list != null && !list.isEmpty()) {
            this.activity.review = (Review) list.get(0);
            EditReviewActivity editReviewActivity = this.activity;
            editReviewActivity.ratingBar.setRating(editReviewActivity.review.rating);
            EditReviewActivity reviewScreen = this.activity;
            reviewScreen.commentInput.setText(reviewScreen.review.body);
            // invalidateOptionsMenu makes Android prepare the menu again, now with review set.
            this.activity.invalidateOptionsMenu();
        }
    }

    public ReviewLoadCallback(EditReviewActivity editReviewActivity) {
        this.activity = editReviewActivity;
    }
}
