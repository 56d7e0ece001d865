/*
 * Asks for a reason when an event is rejected and appends that reason to the event's comment
 * before saving it. The event id comes in the "event_id" extra, which startForResult sets. The
 * event is first looked up locally through SalonQueries. If it is not found there, it is fetched
 * from the server while the layout is built, and a failed fetch closes the screen. On save, a
 * non-empty reason is appended on a new line after the event's trimmed comment. The event is then
 * sent through SalonRepository.putEvent, with EventRejectCallback handling the outcome.
 */
package ru.dalvetix.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.callbacks.EventRejectCallback;

import app.data.SalonQueries;

import app.api.callbacks.SalonRepository;

import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;

import app.util2.AppUtils;
import app.util2.TextLinkHelper;

public class EventRejectReasonActivity extends BaseScreenActivity
{
	public Event event;
	public EditText rejectComment;
	public TextView rejectHint;

	@Override
	public final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Local lookup first; a missing extra searches with -1.
		event = SalonQueries.getEventById(getIntent().getIntExtra("event_id", -1));
		if(event == null)
		{
			AppUtils.showProgress(false);
			// Asynchronous fallback. Progress is shown, and on success it is dismissed and the
			// event field is replaced.
			SalonRepository.getInstance().getEvent(getIntent().getIntExtra("event_id", -1), new SalonRepository.ApiCallback() {

				@Override
				public void success(Object o, Response response)
				{
					Event event = (Event) o;
					AppUtils.dismissProgress(false);
					EventRejectReasonActivity.this.event = event;
				}

				@Override
				public void failure(RetrofitError error)
				{
					// The base failure handling runs first, then the screen closes without setting
					// a result.
					super.failure(error);
					finish();
				}
			});
		}
		initAnalytics();
		setContentView(R.layout.activity_reject_session);
		rejectComment = (EditText) findViewById(R.id.session_reject_comment);
		rejectHint = (TextView) findViewById(R.id.reject_hint);
		// The hint depends on is_paid_conversion. Only paid-conversion events get a link to the
		// rating article; an event still loading from the server gets the plain hint.
		if(event == null || !event.is_paid_conversion)
		{
			rejectHint.setText(R.string.reject_reason_rating_info_no_commission);
		}
		else
		{
			rejectHint.setText(R.string.reject_reason_rating_info);
			new TextLinkHelper(this).setLink(
				rejectHint,
				getString(R.string.reject_reason_link_label),
				() -> openArticle(R.string.reject_reason_rating, R.string.article_rating)
			);
		}

		setActionBarTitle(getString(R.string.reject_reason));
	}

	@Override
	public final boolean onOptionsItemSelected(final MenuItem item)
	{
		switch(item.getItemId())
		{
			case android.R.id.home:
				onBackPressed();
				break;
			case R.id.action_save:
				// A blank reason only shows a toast and keeps the screen open.
				if(TextUtils.isEmpty(rejectComment.getText()))
				{
					AppUtils.showToast(this, R.string.reject_reason_empty);
				}
				else
				{
					String comment = rejectComment.getText().toString();
					if(TextUtils.isEmpty(comment))
					{
						setResult(Activity.RESULT_OK);
						finish();
					}
					else
					{
						// The reason goes after the existing text, separated by a newline.
						// Example: "Late" plus "Client ill" becomes "Late\nClient ill".
						event.comment = event.getTrimmedComment() + "\n" + comment;
						// The save uses the event object already held here, so it relies on the
						// local lookup or the server fetch having filled the event field.
						SalonRepository.getInstance().putEvent(event, false, false, null, null, new EventRejectCallback(this));
					}
				}
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	public static final int NONE = 0;

	/**
	 * Opens the help article with the given header and text (string resources).
	 */
	public final void openArticle(int headerRes, int articleRes)
	{
		Intent intent = new Intent(this, ArticleActivity.class);
		intent.putExtra(ArticleActivity.extraHeaderResourceId, headerRes);
		intent.putExtra(ArticleActivity.extraArticleResourceId, articleRes);
		startActivity(intent);
	}

	/**
	 * The caller's fragment gets the outcome in onActivityResult under requestCode.
	 */
	public static void startForResult(final Fragment fragment, final int eventId, final int requestCode)
	{
		Intent intent = new Intent(fragment.getActivity(), EventRejectReasonActivity.class);
		intent.putExtra("event_id", eventId);
		fragment.startActivityForResult(intent, requestCode);
	}

	@Override
	public final boolean onCreateOptionsMenu(final Menu menu)
	{
		// This menu holds the action_save item that onOptionsItemSelected handles.
		getMenuInflater().inflate(R.menu.edit_session, menu);
		return true;
	}
}
