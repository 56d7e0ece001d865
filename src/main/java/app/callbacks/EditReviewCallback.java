/*
 * Retrofit callback for a Review request. On success it sets RESULT_OK on the
 * EditReviewCustomerActivity and finishes it, so the caller receives the success result.
 */
package app.callbacks;

import android.app.Activity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.marketplace.Review;
import ru.dalvetix.screens.EditReviewCustomerActivity;

public final class EditReviewCallback implements Callback<Review> {
    public final EditReviewCustomerActivity activity;

    public EditReviewCallback(EditReviewCustomerActivity activity) {
        this.activity = activity;
    }


    @Override
    public void success(Review s, Response response) {

        activity.setResult(Activity.RESULT_OK);
        activity.finish();

    }

    /**
     * Failures are ignored: the activity stays open and no result is set.
     */
    @Override
    public void failure(RetrofitError error) {
    }
}
