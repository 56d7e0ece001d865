/*
 * Shows a list of help topics and opens the matching article when one is tapped. Every topic view
 * in the layout shares one click listener. That listener maps the view id to a pair of string
 * resources, a header and a content text, and passes both to ArticleActivity as extras. The
 * technical questions item is handled differently: it opens the support chat and returns before
 * any article is launched. The home button closes the screen.
 */
package ru.dalvetix.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import app.analytics.Analytics;

import java.util.Objects;

import ru.dalvetix.R;
import ru.dalvetix.screens.chat.ChatActivity;

public class FAQActivity extends BaseScreenActivity
{
	/**
	 * Placeholder resource id used when no topic matched.
	 */
	public static final int NONE = 0;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		initAnalytics();

		setActionBarTitle(getString(R.string.faq_title));
		setContentView(R.layout.activity_faq);
		// All eleven topic views share itemClickListener, which tells them apart by view id.
		findViewById(R.id.faq_for_what).setOnClickListener(itemClickListener);
		findViewById(R.id.faq_starting).setOnClickListener(itemClickListener);
		findViewById(R.id.faq_profile).setOnClickListener(itemClickListener);
		findViewById(R.id.faq_clients).setOnClickListener(itemClickListener);
		findViewById(R.id.faq_schedule).setOnClickListener(itemClickListener);
		findViewById(R.id.faq_create_session).setOnClickListener(itemClickListener);
		findViewById(R.id.faq_new_clients).setOnClickListener(itemClickListener);
		findViewById(R.id.faq_online_ordering).setOnClickListener(itemClickListener);
		findViewById(R.id.faq_notifications).setOnClickListener(itemClickListener);
		findViewById(R.id.faq_salon).setOnClickListener(itemClickListener);
		findViewById(R.id.faq_tech_questions).setOnClickListener(itemClickListener);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
				// Home returns true directly, so the base class does not handle it too.
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public View.OnClickListener itemClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Both values start at NONE. A view id not covered below leaves them at NONE and still
			// opens the article with those extras.
			int header = NONE;
			int content = NONE;
			switch (v.getId())
			{
				case R.id.faq_for_what:
					header = R.string.faq_header_for_what;
					content = R.string.faq_content_for_what;
					// Throws a NullPointerException if Analytics.instance is null, which stops the
					// article from opening.
					Objects.requireNonNull(Analytics.instance);
					break;

				case R.id.faq_starting:
					header = R.string.faq_header_starting;
					content = R.string.faq_content_starting;
					Objects.requireNonNull(Analytics.instance);
					break;

				case R.id.faq_profile:
					header = R.string.faq_header_profile;
					content = R.string.faq_content_profile;
					Objects.requireNonNull(Analytics.instance);
					break;

				case R.id.faq_clients:
					header = R.string.faq_header_clients;
					content = R.string.faq_content_clients;
					Objects.requireNonNull(Analytics.instance);
					break;

				case R.id.faq_schedule:
					header = R.string.faq_header_schedule;
					content = R.string.faq_content_schedule;
					Objects.requireNonNull(Analytics.instance);
					break;

				case R.id.faq_create_session:
					header = R.string.faq_header_create_session;
					content = R.string.faq_content_create_session;
					Objects.requireNonNull(Analytics.instance);
					break;

				case R.id.faq_new_clients:
					header = R.string.faq_header_new_clients;
					content = R.string.faq_content_new_clients;
					Objects.requireNonNull(Analytics.instance);
					break;

				case R.id.faq_online_ordering:
					header = R.string.faq_header_online_ordering;
					content = R.string.faq_content_online_ordering;
					Objects.requireNonNull(Analytics.instance);
					break;

				case R.id.faq_notifications:
					// The notifications item uses the sms_notifs string pair.
					header = R.string.faq_header_sms_notifs;
					content = R.string.faq_content_sms_notifs;
					Objects.requireNonNull(Analytics.instance);
					break;

				case R.id.faq_salon:
					header = R.string.faq_header_salon;
					content = R.string.faq_content_salon;
					Objects.requireNonNull(Analytics.instance);
					break;

				case R.id.faq_tech_questions:
					// The support chat replaces the article; return skips the intent below.
					ChatActivity.openSupportChat(FAQActivity.this);
					return;
			}

			Intent intent = new Intent(FAQActivity.this, ArticleActivity.class);
			// ArticleActivity receives resource ids, not text, so it loads the strings itself.
			intent.putExtra(ArticleActivity.extraArticleResourceId, content);
			intent.putExtra(ArticleActivity.extraHeaderResourceId, header);
			startActivity(intent);
		}
	};
}
