/*
 * Writes each answer into the activity: this page replaces the held reviews, the summary and count
 * are set, and the total across all pages picks the invite or the strip. Failures leave the screen
 * unchanged.
 */
package ratings;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;

import app.calendar2.InviteSection;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.ReviewPaginationResult;
import ru.eldenex.screens.reviews.NewReviewsActivity;

/**
 * First page of the master's reviews for the rating screen: fills the rating summary from the
 * master and shows the review strip, or the invite layout when nobody has left a review yet.
 */
public final class ReviewsCallback implements Callback<ReviewPaginationResult> {
    public final NewReviewsActivity activity;

    public ReviewsCallback(NewReviewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void success(ReviewPaginationResult result, Response response) {
        // An answer that arrives after the activity began finishing is dropped without being
        // applied.
        if (activity.isFinishing()) {
            return;
        }
        activity.pagination = result;
        // Cleared first so the list holds only this page; a null review list leaves it empty.
        activity.reviews.clear();
        if (result.reviews != null) {
            activity.reviews.addAll(result.reviews);
        }

        Master master = activity.master;
        if (master != null) {
            // Locale.US fixes a dot separator and one decimal, so 4.67 shows as 4.7.
            activity.ratingValue.setText(String.format(Locale.US, "%.1f", master.reviews_average_rating));
            activity.percentValue.setText(master.reviews_satisfaction_percent + "%");
        }
        // Pagination is read without a null check; its total counts every page, not this page's
        // size.
        int total = result.pagination.total_objects;
        activity.reviewsCount.setText(activity.getResources().getQuantityString(R.plurals.prof_reviews_count, total, total));

        if (total == 0) {
            activity.reviewList.setVisibility(View.GONE);
            activity.emptyLayout.setVisibility(View.VISIBLE);
            // The invite is inflated only once; later empty answers reuse it.
            if (activity.emptyLayout.getChildCount() == 0) {
                new InviteSection(activity).inflateInvite(activity.emptyLayout);
            }
            return;
        }
        activity.emptyLayout.setVisibility(View.GONE);
        activity.reviewList.setVisibility(View.VISIBLE);
        // Set up on the first nonempty answer only, since another addItemDecoration would stack
        // extra spacing; afterwards the adapter is told the list changed.
        if (activity.reviewList.getAdapter() == null) {
            activity.reviewList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
            activity.reviewList.addItemDecoration(new NewReviewsActivity.ReviewItemSpacing(activity));
            activity.reviewList.setAdapter(activity.new ReviewsAdapter());
        } else {
            activity.reviewList.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public final void failure(RetrofitError error) {
    }
}
