package app.callbacks;

import android.app.Activity;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.marketplace.Review;
import ru.dalvetix.screens.EditReviewActivity;

public final class ReviewCreateCallback implements Callback {
    public final EditReviewActivity activity;

    @Override
    public final void failure(RetrofitError retrofitError) {
    }

    /**
     * On success the editor closes with RESULT_OK. On failure the screen stays open with no
     * message.
     */
    @Override
    public final void success(Object o, Response response) {
        Review review = (Review) o;
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
    }

    public ReviewCreateCallback(EditReviewActivity editReviewActivity) {
        this.activity = editReviewActivity;
    }
}
