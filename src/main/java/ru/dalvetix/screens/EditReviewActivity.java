/*
 * Lets the user write or edit a review for an event whose id comes in the EVENT_ID extra. onCreate
 * hooks the rating bar and the text box so that each change re-runs onPrepareOptionsMenu. It then
 * asks SalonRepository to load reviews for that event, passing a callback that holds this
 * activity. The review field picks the mode: while it is null, accept posts a new Review; once it
 * is set, accept sends an update for that review's id. Both requests go through ApiProvider's API
 * with the session key and a ReviewPassthroughCallback that wraps a screen-level callback.
 */
package ru.dalvetix.screens;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.RatingBar;

import app.callbacks.ReviewCreateCallback;
import app.callbacks.ReviewLoadCallback;
import app.callbacks.ReviewSaveCallback;

import trust.ApiProvider;

import app.api.callbacks.ReviewPassthroughCallback;
import app.api.callbacks.SalonRepository;

import ru.dalvetix.R;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.marketplace.Review;

import app.util2.AppUtils;

public class EditReviewActivity extends BaseScreenActivity
{
	/**
	 * The key is prefixed with this class's canonical name; every read of it falls back to -1 when
	 * the extra is absent.
	 */
	public static final String EVENT_ID = EditReviewActivity.class.getCanonicalName() + ".EVENT_ID";

	public RatingBar ratingBar;
	public EditText commentInput;
	/**
	 * Null means create mode. It is never assigned in this class, so only outside code can switch
	 * the screen into edit mode.
	 */
	public Review review;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setActionBarTitle(getString(R.string.reviews));
		setContentView(R.layout.activity_edit_review);

		ratingBar = (RatingBar) findViewById(R.id.rating);
		commentInput = (EditText) findViewById(R.id.text);
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
		{
			@Override
			public void onRatingChanged(RatingBar ratingBar, float v, boolean b)
			{
				// invalidateOptionsMenu makes the framework call onPrepareOptionsMenu again, so
				// the accept button tracks the current rating.
				invalidateOptionsMenu();
			}
		});
		// Starting progress, set before any loaded review can arrive.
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
				// Every edit re-checks the accept button's visibility, for example when the box
				// becomes empty after trimming.
				invalidateOptionsMenu();
			}
		});

		// A missing EVENT_ID loads with -1.
		SalonRepository.getInstance().loadReviews(getIntent().getIntExtra(EVENT_ID, -1), new ReviewLoadCallback(this), true);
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
		// Accept is shown only for a non-blank trimmed comment and, in edit mode, only when the
		// rating or the trimmed text differs. Example: a stored review with rating 4 and body
		// "Good", edited to "Good  " at rating 4, trims to "Good" and keeps the button hidden.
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
				// The field this.review, not the local variable below, decides between create and
				// update.
				if (this.review == null)
				{
					Review review = new Review();
					review.body = commentInput.getText().toString().trim();
					review.rating = ratingBar.getProgress();
					// The new review is tied to the event from the intent, or -1 if the extra is
					// missing.
					review.event_id = getIntent().getIntExtra(EVENT_ID, -1);
					SalonRepository repository = SalonRepository.getInstance();
					ReviewSaveCallback callback = new ReviewSaveCallback(this);
					// Progress is shown before the asynchronous call is started.
					AppUtils.showProgress(false);
					SalonsAPI api = ApiProvider.getApi();
					ReviewPassthroughCallback apiCallback = new ReviewPassthroughCallback(callback);
					api.postReviewCustomer(review, repository.getSessionKey(), apiCallback);
				}
				else
				{
					SalonRepository repository = SalonRepository.getInstance();
					// An update sends id, body and rating as separate arguments rather than a
					// Review object.
					int id = this.review.id;
					String body = commentInput.getText().toString().trim();
					int rating = ratingBar.getProgress();
					ReviewCreateCallback callback = new ReviewCreateCallback(this);
					AppUtils.showProgress(false);
					SalonsAPI api = ApiProvider.getApi();
					ReviewPassthroughCallback apiCallback = new ReviewPassthroughCallback(callback);
					api.putReviewCustomer(id, body, rating, repository.getSessionKey(), apiCallback);
				}
				break;
		}

		// Both cases break out to here, so even after finish() the result comes from the base
		// class.
		return super.onOptionsItemSelected(item);
	}
}
