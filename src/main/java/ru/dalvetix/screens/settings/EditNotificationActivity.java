/*
 * Edits the SMS text of one SmsSetting passed in the intent and returns it under RESULT_SELECTION.
 * Save rejects empty text, checks that the text renders as a template with empty values, and then
 * marks the setting active and sent by Android. Remove and delete both return the current text
 * with Android sending turned off; delete also adds EXTRA_CAN_DELETE. Which of the two buttons
 * shows depends on whether the caller sent that flag. refreshChannels rebuilds the channel summary
 * from the setting, and a result from the channel picker (code 2240) replaces the setting.
 */
package ru.dalvetix.screens.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.util2.AppUtils;

import helpers.ViewInflater;

import java.util.ArrayList;


import ru.dalvetix.R;
import ru.dalvetix.model.NotificationChannel;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.screens.BaseScreenActivity;

import app.template.SmsTemplateRenderer;
import helpers.MasterState;

public class EditNotificationActivity extends BaseScreenActivity
{
	/**
	 * Key for the SmsSetting to edit; the start helper and external callers both use it.
	 */
	public static final String	EXTRA_SMS_SETTINGS	= ViewInflater.buildKey(EditNotificationActivity.class, new StringBuilder(), ".EXTRA_SMS_SETTINGS");
	/**
	 * Sent by the caller to show delete in place of remove, and put back into the result when
	 * delete is pressed.
	 */
	public static final String	EXTRA_CAN_DELETE	= ViewInflater.buildKey(EditNotificationActivity.class, new StringBuilder(), ".EXTRA_CAN_DELETE");
	public static final String	RESULT_SELECTION	= ViewInflater.buildKey(EditNotificationActivity.class, new StringBuilder(), ".RESULT_SELECTION");
	public SmsSetting	setting;
	public EditText		notificationText;
	public View			removeButton;
	public View			deleteButton;
	public TextView		channelsView;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initAnalytics();
		setting = getIntent().getParcelableExtra(EXTRA_SMS_SETTINGS);
		// Without a setting there is nothing to edit; returning stops the rest of onCreate from
		// dereferencing null.
		if (setting == null)
		{
			finish();
			return;
		}
		setActionBarTitle(setting.title);
		setContentView(R.layout.activity_edit_notification);
		notificationText = (EditText) findViewById(R.id.notification_text);
		removeButton = findViewById(R.id.sms_remove);
		deleteButton = findView(R.id.sms_delete);
		channelsView = (TextView) findView(R.id.dispatch_channels);
		// The channel summary is hidden on this screen, though refreshChannels still fills in its
		// text.
		channelsView.setVisibility(View.GONE);
		notificationText.setText(setting.sms_text);
		TextView t;
		// Positive periods get the reminder hint, and zero or negative periods get the
		// after-session hint, each with a salon or non-salon wording. For example, period 24 gets
		// the reminder hint.
		if (setting.period > 0)
		{
			t = (TextView) findViewById(R.id.template_hint);
			t.setText(MasterState.isSalon() ? R.string.profile_sms_text_format_hint_salon : R.string.profile_sms_text_format_hint);
		}
		else
		{
			t = (TextView) findViewById(R.id.template_hint);
			t.setText(MasterState.isSalon() ? R.string.profile_sms_text_format_hint_after_session_salon : R.string.profile_sms_text_format_hint_after_session);
		}
		removeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				// The typed text is kept even though sending by Android is turned off, so the
				// wording survives for later use.
				setting.sms_text = notificationText.getText().toString();
				setting.setSendSmsByAndroid(false);
				Intent intent = new Intent();
				intent.putExtra(RESULT_SELECTION, setting);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		deleteButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				setting.sms_text = notificationText.getText().toString();
				setting.setSendSmsByAndroid(false);
				Intent intent = new Intent();
				intent.putExtra(RESULT_SELECTION, setting);
				// Callers use this flag to tell a deletion apart from a plain deactivation through
				// remove.
				intent.putExtra(EXTRA_CAN_DELETE, true);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		// Only the presence of the caller's flag is checked, not its value.
		if (getIntent().hasExtra(EXTRA_CAN_DELETE))
		{
			deleteButton.setVisibility(View.VISIBLE);
			removeButton.setVisibility(View.GONE);
		}
		// The channel picker gets the current setting; its result returns under request code 2240.
		channelsView.setOnClickListener(v -> {
			Intent intent = new Intent(this, SmsChannelSelectionActivity.class);
			// The literal key must match the one onActivityResult reads back for request code
			// 2240.
			intent.putExtra("SmsChannelSelectionActivity.EXTRA_SMS_SETTING", setting);
			startActivityForResult(intent, 2240);
		});
		refreshChannels();
	}

	@Override public final boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.edit_session, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override public final boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.action_save:
				// Empty text only shows a toast; the setting is left unchanged and the screen
				// stays open.
				if (notificationText.getText().toString().length() == 0)
				{
					AppUtils.showToast(this, R.string.registration_toast_text_empty);
				}
				else
				{
					try
					{
						// Lets the catch below compile when the renderer does not declare the exception
						if (false)
						{
							throw (SmsTemplateRenderer.TemplateException) null;
						}
						// Renders with empty values to check the template syntax. A
						// TemplateException shows an alert and returns before the setting is
						// changed.
						new SmsTemplateRenderer().renderTemplate(this, notificationText.getText().toString(),
															 SmsTemplateRenderer.TemplateValues.empty());
					}
					catch (SmsTemplateRenderer.TemplateException e)
					{
						AppUtils.showAlert(this, getString(R.string.profile_sms_notifications), e.message);
						return super.onOptionsItemSelected(item);
					}
					// The setting is changed only after the template renders without error.
					setting.sms_text = notificationText.getText().toString();
					setting.setActive(true);
					setting.setSendSmsByAndroid(true);
					Intent intent = new Intent();
					intent.putExtra(RESULT_SELECTION, setting);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
				break;
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Starts the editor without EXTRA_CAN_DELETE, so it shows the remove button, and uses the
	 * caller's request code for the result.
	 */
	public static void start(Activity activity, SmsSetting setting, int requestCode)
	{
		Intent intent = new Intent(activity, EditNotificationActivity.class);
		intent.putExtra(EXTRA_SMS_SETTINGS, setting);
		activity.startActivityForResult(intent, requestCode);
	}

	public final void refreshChannels()
	{
		// The summary is the marketing_channels label with a colon, then one channel label per
		// line; with no channels only the header remains.
		ArrayList<NotificationChannel> channels = NotificationChannel.forSetting(setting);
		StringBuilder builder = new StringBuilder();
		builder.append(getString(R.string.marketing_channels)).append(":");
		for (NotificationChannel channel : channels)
		{
			builder.append("\n");
			builder.append(channel.getLabel(this));
		}
		channelsView.setText(builder.toString());
	}

	@Override public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK)
		{
			if (requestCode == 2240)
			{
				// Replaces the setting object with the picker's copy, so later save, remove or
				// delete return the picker's version.
				setting = data.getParcelableExtra("SmsChannelSelectionActivity.EXTRA_SMS_SETTING");
				refreshChannels();
			}
		}
	}
}
