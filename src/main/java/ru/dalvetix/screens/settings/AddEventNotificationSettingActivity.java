/*
 * Shows the NotificationSetting items passed in the launching intent as a list of titles and opens
 * EditSessionNotificationActivity for the tapped one with request code 1. When that editor returns
 * RESULT_OK, the edited setting is passed on to this screen's caller under RESULT_SELECTION,
 * together with the delete flag if the editor set it, and this screen finishes. The same settings
 * list backs both the adapter and the click handler, so a list position picks out the same item in
 * each.
 */
package ru.dalvetix.screens.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;


import helpers.ViewInflater;

import java.util.ArrayList;
import java.util.List;

import salon.paywall.PaywallNavigator;

import ru.dalvetix.R;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.screens.BaseScreenActivity;

public class AddEventNotificationSettingActivity extends BaseScreenActivity
{
	/**
	 * Key under which the caller passes the ArrayList of NotificationSetting that onCreate reads.
	 */
	public static final String	EXTRA_SMS_SETTINGS	= ViewInflater.buildKey(AddEventNotificationSettingActivity.class, new StringBuilder(), ".EXTRA_SMS_SETTINGS");
	/**
	 * Key under which the edited setting goes back to the caller in onActivityResult.
	 */
	public static final String	RESULT_SELECTION	= ViewInflater.buildKey(AddEventNotificationSettingActivity.class, new StringBuilder(), ".RESULT_SELECTION");

	public ArrayList<NotificationSetting> settings;
	public ListView				listView;
	public View					createButton;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setActionBarTitle(getString(R.string.profile_choose_notification));
        initAnalytics();
		setContentView(R.layout.activity_add_notification);
		listView = (ListView) findViewById(R.id.list_view);
		// This list object goes straight to the adapter and is indexed by the click handler, so a
		// row position and a list index always refer to the same setting.
		settings = getIntent().getParcelableArrayListExtra(EXTRA_SMS_SETTINGS);
		createButton = findView(R.id.create_notification);
		createButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
			}
		});
		// The create button is hidden, so a setting can only be chosen from the list.
		createButton.setVisibility(View.GONE);
		listView.setAdapter(new NotificationSettingAdapter(settings));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				NotificationSetting notification = settings.get(position);
				String featureAlias = "";
				if (!TextUtils.isEmpty(featureAlias))
				{
					PaywallNavigator.gate.gateActivityFeature(AddEventNotificationSettingActivity.this, featureAlias,
					                        () -> {
						                        Intent intent = new Intent(AddEventNotificationSettingActivity.this, EditSessionNotificationActivity.class);
						                        intent.putExtra(EditSessionNotificationActivity.EXTRA_SMS_SETTINGS, notification);
						                        startActivityForResult(intent, 1);
					                        }, null);
				}
				else
				{
					Intent intent = new Intent(AddEventNotificationSettingActivity.this, EditSessionNotificationActivity.class);
					intent.putExtra(EditSessionNotificationActivity.EXTRA_SMS_SETTINGS, notification);
					// EXTRA_CAN_DELETE makes the editor show its delete button in place of remove,
					// and the editor echoes the flag back when delete is pressed.
					intent.putExtra(EditSessionNotificationActivity.EXTRA_CAN_DELETE, true);
					// Request code 1 is the only code that onActivityResult acts on.
					startActivityForResult(intent, 1);
				}
			}
		});
        initAnalytics();
	}

	@Override public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK)
		{
			if (requestCode == 1)
			{
				NotificationSetting setting = data.getParcelableExtra(EditSessionNotificationActivity.RESULT_SELECTION);
				// hasExtra checks only that the flag is present, not its value, so any result from
				// the editor's delete button counts as a deletion.
				boolean canDelete = data.hasExtra(EditSessionNotificationActivity.EXTRA_CAN_DELETE);
				Intent intent = new Intent();
				intent.putExtra(RESULT_SELECTION, setting);
				if (canDelete)
					intent.putExtra(EditSessionNotificationActivity.EXTRA_CAN_DELETE, true);
				setResult(Activity.RESULT_OK, intent);
				// Finishing right after setResult hands the choice straight back, because this
				// screen only passes the result along.
				finish();
			}
		}
	}

	@Override public final boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// Up closes the screen without calling setResult, so the caller receives Android's
			// default RESULT_CANCELED.
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Shows one text row per setting, with its title, and uses the row position as the item id.
	 */
	public final class NotificationSettingAdapter extends BaseAdapter
	{
		public List<NotificationSetting> settings;

		public NotificationSettingAdapter(List<NotificationSetting> settings)
		{this.settings = settings;}

		@Override public final int getCount()
		{return settings.size();}

		@Override public final Object getItem(int position)
		{return settings.get(position);}

		@Override public final long getItemId(int position)
		{return position;}

		@Override public final View getView(int position, View convertView, ViewGroup parent)
		{
			// A recycled convertView is reused and only a missing one is inflated. The cast
			// assumes that the root of list_item_simple_text is a TextView.
			if (convertView == null)
				convertView = getLayoutInflater().inflate(R.layout.list_item_simple_text, parent, false);
			((TextView) convertView).setText(settings.get(position).title);
			return convertView;
		}
	}
}
