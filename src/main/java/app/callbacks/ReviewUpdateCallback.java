/*
 * Retrofit callback for a Review update. On success it sets RESULT_OK on the
 * EditReviewCustomerActivity and finishes it.
 */
package app.callbacks;

import android.app.Activity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.marketplace.Review;
import ru.dalvetix.screens.EditReviewCustomerActivity;

public final class ReviewUpdateCallback implements Callback<Review> {

    public final EditReviewCustomerActivity activity;

    public ReviewUpdateCallback(EditReviewCustomerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(Review review, Response response) {

        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }


    /**
     * Failure is ignored: the activity stays open with no result set, and nothing is reported.
     */
    @Override
    public void failure(RetrofitError error) {
    }

}
