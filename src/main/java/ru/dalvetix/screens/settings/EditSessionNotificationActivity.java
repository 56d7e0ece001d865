/*
 * Edits the message of one NotificationSetting passed in the intent and returns it under
 * RESULT_SELECTION. Save rejects empty text, checks that the text renders as a template with empty
 * values, and then marks the setting active. Remove returns the setting deactivated. Delete
 * returns it with its active state unchanged, plus EXTRA_CAN_DELETE, and the caller's flag decides
 * which of the two buttons shows. The channel summary lists every NotificationChannel enabled for
 * the setting, and a result for request code 2240 replaces the setting and redraws that summary.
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

import app.listeners3.ClickDispatcher;

import ru.dalvetix.R;
import ru.dalvetix.model.NotificationChannel;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.screens.BaseScreenActivity;

import app.template.SmsTemplateRenderer;
import helpers.MasterState;

public class EditSessionNotificationActivity extends BaseScreenActivity
{
	/**
	 * Key for the NotificationSetting to edit.
	 */
	public static final String	EXTRA_SMS_SETTINGS	= ViewInflater.buildKey(EditSessionNotificationActivity.class, new StringBuilder(), ".EXTRA_SMS_SETTINGS");
	/**
	 * Sent by the caller to show delete in place of remove, and echoed back in the result when
	 * delete is pressed.
	 */
	public static final String	EXTRA_CAN_DELETE	= ViewInflater.buildKey(EditSessionNotificationActivity.class, new StringBuilder(), ".EXTRA_CAN_DELETE");
	public static final String	RESULT_SELECTION	= ViewInflater.buildKey(EditSessionNotificationActivity.class, new StringBuilder(), ".RESULT_SELECTION");
	public NotificationSetting	setting;
	public EditText				notificationText;
	public View					removeButton;
	public View					deleteButton;
	public TextView				channelsView;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initAnalytics();
		setting = getIntent().getParcelableExtra(EXTRA_SMS_SETTINGS);
		// With no setting the screen closes, and returning keeps the rest of onCreate from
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
		notificationText.setText(setting.message);
		TextView hint = (TextView) findViewById(R.id.template_hint);
		// Unlike the SMS editor, the hint does not depend on the period; it always uses the
		// after-session wording.
		hint.setText(MasterState.isSalon() ? R.string.profile_sms_text_format_hint_after_session_salon : R.string.profile_sms_text_format_hint_after_session);
		removeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				setting.message = notificationText.getText().toString();
				// Remove deactivates the setting but keeps the typed message.
				setting.setIsActive(false);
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
				// Delete saves the typed message but leaves the active flag as it was; the caller
				// acts on EXTRA_CAN_DELETE.
				setting.message = notificationText.getText().toString();
				Intent intent = new Intent();
				intent.putExtra(RESULT_SELECTION, setting);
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
		channelsView.setOnClickListener(new ClickDispatcher(this, 0));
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
				// Empty text only shows a toast and keeps the screen open.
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
						// Rendering with empty values checks the template syntax. A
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
					// The message and active flag are written only after the template check
					// passes.
					setting.message = notificationText.getText().toString();
					setting.setIsActive(true);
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
	 * Keeps each NotificationChannel value for which isEnabledFor(setting) holds, in the enum's
	 * declaration order, and shows them under the marketing_channels header; with none enabled,
	 * only the header is shown.
	 */
	public final void refreshChannels()
	{
		NotificationSetting setting = this.setting;
		ArrayList<NotificationChannel> channels = new ArrayList<>();
		for (NotificationChannel value : NotificationChannel.values())
		{
			if (value.isEnabledFor(setting))
				channels.add(value);
		}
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
				// Reads a different key from the SMS editor's and replaces the whole setting
				// object, so later results return this copy.
				setting = data.getParcelableExtra("SmsChannelSelectionActivity.EXTRA_NOTIFICATION_SETTING");
				refreshChannels();
			}
		}
	}
}
