/*
 * Retrofit callback that fills the customer review screen from a loaded list of reviews. A null or
 * empty list shows the empty-rating text. Otherwise the review picked by
 * ContactsMapperArgsAlt.instance14 fills the rating bar and comment field, the list contents are
 * replaced, and the average rating is shown. Failures are ignored.
 */
package ru.dalvetix.screens;

import java.util.List;
import java.util.Locale;

import app.ui.ContactsMapperArgsAlt;
import app.transition.ModeDispatcher;
import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.marketplace.Review;

public final class ReviewsLoadCallback implements Callback<List<Review>>
{
	public final EditReviewCustomerActivity activity;

	public ReviewsLoadCallback(EditReviewCustomerActivity activity) { this.activity = activity; }

	public final void success(List<Review> reviews, Response response)
	{	
		if(reviews == null || reviews.isEmpty()) 
		{
			// notifyItemInserted(0) fires only when hasMore changes from false to true, so
			// repeated empty loads insert no extra row.
			boolean hadMore = activity.adapter.hasMore;
			activity.adapter.hasMore = true;
			if(!hadMore)
				activity.adapter.notifyItemInserted(0);
			activity.overallRating.setText(activity.getString(R.string.enter_review_overall_customer_rating, activity.getString(R.string.enter_review_empty_rating)));
		}
		else
		{				
			activity.review = AppUtils.firstOrNull(reviews, ContactsMapperArgsAlt.instance14);
			if(activity.review != null)
			{
				activity.ratingBar.setRating(activity.review.rating);
				activity.commentInput.setText(activity.review.body);
			}
			
			activity.invalidateOptionsMenu();

			activity.reviewList.replaceAll(reviews);
			int total = AppUtils.sumOf(reviews, ModeDispatcher.tokenGetter, 0); 
			// Averages the values summed by ModeDispatcher.tokenGetter to one decimal, using
			// Locale.US so the separator is a dot: a total of 14 over 3 reviews gives "4.7".
			String overall = String.format(Locale.US, "%1.1f",  (float)total/(float)reviews.size());
			activity.overallRating.setText(activity.getString(R.string.enter_review_overall_customer_rating, overall));
		}
	}

	public final void failure(RetrofitError error)
	{ 		
	}
}
