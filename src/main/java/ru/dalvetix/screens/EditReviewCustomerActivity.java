/*
 * Lets the user write or edit a review of a customer, whose id comes in the CUSTOMER_ID extra, and
 * shows that customer's existing reviews underneath. The reviews go into a SortedList that is
 * bound to a MasterReviewActivity.ReviewAdapter through ReviewItemCallback, so the list stays
 * ordered and the adapter is notified of changes. The rating bar and the comment box invalidate
 * the options menu, and onPrepareOptionsMenu recomputes whether accept is shown. Accept builds a
 * JSON body of the form {"review": {"rating", "body"}}. It posts that as a new review when the
 * review field is null, and otherwise puts it to the existing review's id. All requests carry the
 * session key from SalonRepository and go through relay or forward callbacks that wrap
 * screen-level callbacks holding this activity.
 */
package ru.dalvetix.screens;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.EditReviewCallback;
import app.callbacks.ReviewUpdateCallback;

import com.google.gson.JsonObject;

import trust.ApiProvider;

import app.api.callbacks.ReviewForwardCallback;
import app.api.callbacks.ListRelayCallback;
import app.api.callbacks.ReviewRelayCallback;
import app.api.callbacks.SalonRepository;

import ru.dalvetix.R;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.marketplace.Review;

import app.util2.AppUtils;
import androidx.recyclerview.widget.SortedList;

public class EditReviewCustomerActivity extends BaseScreenActivity
{
	/**
	 * The key is prefixed with the canonical class name; getCustomerId reads it with a default of
	 * -1.
	 */
	public static final String CUSTOMER_ID = EditReviewCustomerActivity.class.getCanonicalName() + ".CUSTOMER_ID";

	public RatingBar ratingBar;
	public EditText commentInput;
	public TextView overallRating;
	public RecyclerView reviewsRecycler;
	/**
	 * The adapter and reviewList share one SortedList instance, so items added to reviewList show
	 * up in the recycler.
	 */
	public MasterReviewActivity.ReviewAdapter adapter;
	public SortedList<Review> reviewList;
	/**
	 * Null means create mode; this class never assigns it.
	 */
	public Review review;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setActionBarTitle(getString(R.string.reviews_customer));
		setContentView(R.layout.activity_edit_customer_review);

		ratingBar = (RatingBar) findViewById(R.id.rating);
		commentInput = (EditText) findViewById(R.id.text);
		overallRating = findView(R.id.overall_rating);
		// Cleared until the loaded reviews supply a value.
		overallRating.setText("");

		reviewsRecycler = (RecyclerView) findViewById(R.id.recycler);
		// Vertical, not reversed: the first item in sort order is drawn at the top.
		RecyclerView.LayoutManager reviewsLayout = new LinearLayoutManager(this, LinearLayout.VERTICAL, false);
		reviewsRecycler.setLayoutManager(reviewsLayout);
		adapter = new MasterReviewActivity.ReviewAdapter(this)
		{
			@Override public String getHintText()
			{
				// The empty-list hint comes from getBaseContext rather than the activity.
				return getBaseContext().getString(R.string.enter_review_list_empty);
			}
		};
		// The SortedList and its callback both hold the adapter; ReviewItemCallback orders the
		// entries and forwards change notifications to it.
		adapter.items = reviewList = new SortedList<>(Review.class, new ReviewItemCallback(adapter));
		reviewsRecycler.setAdapter(adapter);

		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
		{
			@Override
			public void onRatingChanged(RatingBar ratingBar, float v, boolean b)
			{
				// A rating of zero is pushed back to 1, so the bar never stays at zero stars. The
				// menu is refreshed only for non-zero values.
				if (v == 0)
				{
					ratingBar.setRating(1);
				}
				else
				{
					invalidateOptionsMenu();
				}
			}
		});
		// Starting progress before any review is loaded.
		ratingBar.setProgress(5);

		commentInput.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count)
			{

			}

			@Override
			public void afterTextChanged(Editable editable)
			{
				// Each text edit re-runs onPrepareOptionsMenu.
				invalidateOptionsMenu();
			}
		});

		SalonRepository repository = SalonRepository.getInstance();
		int customerId = getCustomerId();
		ReviewsLoadCallback callback = new ReviewsLoadCallback(this);
		AppUtils.showProgress(false);
		SalonsAPI api = ApiProvider.getApi();
		ListRelayCallback apiCallback = new ListRelayCallback(callback);
		// Progress is shown first; the customer's reviews then arrive through ListRelayCallback
		// into ReviewsLoadCallback.
		api.getCustomerReviews(customerId, repository.getSessionKey(), apiCallback);
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.edit_review_menu, menu);
		return true;
	}

	@Override
	public final boolean onPrepareOptionsMenu(Menu menu)
	{
		// Same rule as the event review screen: a non-blank trimmed comment is required, and in
		// edit mode the rating or the trimmed text must also differ from the stored review.
		menu.findItem(R.id.action_accept)
				.setVisible(review == null ?
								!TextUtils.isEmpty(commentInput.getText().toString().trim()) :
								(!TextUtils.isEmpty(commentInput.getText().toString().trim()) &&
									(review.rating != ratingBar.getProgress() ||
											!review.body.equals(commentInput.getText().toString().trim())))
				);
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
				break;

			case R.id.action_accept:
				if (this.review == null)
				{
					Review review = new Review();
					review.body = commentInput.getText().toString().trim();
					review.rating = ratingBar.getProgress();
					// The event_id field is filled with the customer id, but only rating and body
					// are copied into the JSON below.
					review.event_id = getCustomerId();
					SalonRepository repository = SalonRepository.getInstance();
					int customerId = getCustomerId();
					EditReviewCallback callback = new EditReviewCallback(this);
					AppUtils.showProgress(false);
					SalonsAPI api = ApiProvider.getApi();
					JsonObject requestBody = new JsonObject();
					JsonObject reviewJson = new JsonObject();
					requestBody.add("review", reviewJson);
					// Rating is sent as a string. Example: rating 4 and body "Nice" give
					// {"review":{"rating":"4","body":"Nice"}}.
					reviewJson.addProperty("rating", Integer.toString(review.rating));
					reviewJson.addProperty("body", review.body);
					ReviewForwardCallback apiCallback = new ReviewForwardCallback(callback);
					api.postReviewToCustomer(customerId, requestBody, repository.getSessionKey(), apiCallback);
				}
				else
				{
					SalonRepository repository = SalonRepository.getInstance();
					int customerId = getCustomerId();
					int id = this.review.id;
					String body = commentInput.getText().toString().trim();
					int rating = ratingBar.getProgress();
					ReviewUpdateCallback callback = new ReviewUpdateCallback(this);
					AppUtils.showProgress(false);
					SalonsAPI api = ApiProvider.getApi();
					JsonObject requestBody = new JsonObject();
					JsonObject reviewJson = new JsonObject();
					requestBody.add("review", reviewJson);
					reviewJson.addProperty("rating", Integer.toString(rating));
					reviewJson.addProperty("body", body);
					ReviewRelayCallback apiCallback = new ReviewRelayCallback(callback);
					// The update addresses both the customer and the review id, with the same JSON
					// shape as a new review.
					api.putReviewToCustomer(customerId, id, requestBody, repository.getSessionKey(), apiCallback);
				}
				break;
		}

		// Both menu branches fall through to the base implementation's return value.
		return super.onOptionsItemSelected(item);
	}

	public final int getCustomerId()
	{
		// Returns -1 when the extra is missing, and that value is then used as the customer id in
		// requests.
		return getIntent().getIntExtra(CUSTOMER_ID, -1);
	}
}
