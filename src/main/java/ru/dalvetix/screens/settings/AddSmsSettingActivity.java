/*
 * Lists the SMS settings from an SmsSettings parcel and opens EditNotificationActivity for the
 * tapped one, first running the paywall gate for three fixed periods. When the editor returns
 * RESULT_OK for request code 1, the setting and any delete flag are passed on to the caller under
 * RESULT_SELECTION, and the screen finishes. The click listeners are static classes that hold the
 * activity and read its settings field, so they index the same SmsSettings object the adapter
 * displays. SmsPeriodAdapter renders a list of integer periods as plural-aware titles.
 */
package ru.dalvetix.screens.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.dispatch.TaskRunnable;

import helpers.ViewInflater;

import java.util.List;

import salon.paywall.PaywallNavigator;

import ru.dalvetix.R;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.SmsSettings;
import ru.dalvetix.screens.BaseScreenActivity;

import app.util.CaseRunnable;

public class AddSmsSettingActivity extends BaseScreenActivity
{
	/**
	 * Key for the SmsSettings parcel read in onCreate.
	 */
	public static final String	EXTRA_SMS_SETTINGS	= ViewInflater.buildKey(AddSmsSettingActivity.class, new StringBuilder(), ".EXTRA_SMS_SETTINGS");
	/**
	 * Key under which the edited SmsSetting is returned to the caller.
	 */
	public static final String	RESULT_SELECTION	= ViewInflater.buildKey(AddSmsSettingActivity.class, new StringBuilder(), ".RESULT_SELECTION");
	public static final String	EXTRA_SMS_TARGET	= ViewInflater.buildKey(AddSmsSettingActivity.class, new StringBuilder(), ".EXTRA_SMS_TARGET");

	public SmsSettings	settings;
	public ListView		listView;
	public View			createButton;

	/**
	 * Inner (non-static) adapter, so it can reach the activity's getLayoutInflater; each row shows
	 * one setting's title.
	 */
	public final class SmsSettingAdapter extends BaseAdapter
	{
		public SmsSettings settings;

		public SmsSettingAdapter(SmsSettings settings)
		{this.settings = settings;}

		@Override public final int getCount()
		{return settings.size();}

		@Override public final Object getItem(int position)
		{return settings.get(position);}

		@Override public final long getItemId(int position)
		{return position;}

		@Override public final View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
				convertView = getLayoutInflater().inflate(R.layout.list_item_simple_text, parent, false);
			((TextView) convertView).setText(settings.get(position).title);
			return convertView;
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setActionBarTitle(getString(R.string.profile_choose_notification));
        initAnalytics();
		setContentView(R.layout.activity_add_notification);
		listView = (ListView) findViewById(R.id.list_view);
		// A missing extra falls back to an empty SmsSettings, so the adapter and listeners never
		// work with null and the list simply shows no rows.
		settings = getIntent().getParcelableExtra(EXTRA_SMS_SETTINGS);
		if (settings == null)
			settings = new SmsSettings();
		createButton = findView(R.id.create_notification);
		createButton.setOnClickListener(new SmsCreateClickListener(this));
		createButton.setVisibility(settings.getInactivePeriods(SmsSetting.Target.customer).isEmpty() ? View.GONE : View.VISIBLE);
		createButton.setVisibility(View.GONE);
		listView.setAdapter(new SmsSettingAdapter(settings));
		listView.setOnItemClickListener(new AddSmsSettingListener(this));
        initAnalytics();
	}

	/**
	 * The create button: after the access check for flexible periods, TaskRunnable 27 offers the
	 * free periods.
	 */
	public static final class SmsCreateClickListener implements View.OnClickListener
	{
		public final AddSmsSettingActivity activity;

		public SmsCreateClickListener(AddSmsSettingActivity activity)
		{
			this.activity = activity;
		}

		@Override public void onClick(View view)
		{
			activity.requestPermission("sms_flex_period_for_event_remind", new TaskRunnable(this, 27));
		}
	}

	/**
	 * A tap on a setting row opens it in the editor, behind the paywall check for the paid periods.
	 */
	public static final class AddSmsSettingListener implements AdapterView.OnItemClickListener
	{
		public final AddSmsSettingActivity activity;

		public AddSmsSettingListener(AddSmsSettingActivity activity)
		{
			this.activity = activity;
		}

		@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The position indexes activity.settings, which is the same object given to
			// SmsSettingAdapter in onCreate.
			SmsSetting sms = activity.settings.get(position);
			String featureAlias;
			// Only periods 0, 24 and 2 map to a paywall feature alias; for example, period 24
			// gives "sms_from_device_event_remind_24_hours". Any other period gets an empty alias
			// and skips the gate.
			switch (sms.period)
			{
				case 0:
					featureAlias = "sms_from_device_event_creation";
					break;
				case 24:
					featureAlias = "sms_from_device_event_remind_24_hours";
					break;
				case 2:
					featureAlias = "sms_from_device_event_remind_2_hours";
					break;
				default:
					featureAlias = "";
			}
			if (!TextUtils.isEmpty(featureAlias))
			{
				// Gated periods hand the tapped setting to the gate inside a CaseRunnable and do
				// not start the editor directly from here.
				PaywallNavigator.gate.gateActivityFeature(activity, featureAlias,
				                        new CaseRunnable(this, sms, 9), null);
			}
			else
			{
				// For ungated periods, a notification period opens the editor through start(),
				// which sends no delete flag, so the remove button shows. Any other period sends
				// EXTRA_CAN_DELETE, so the delete button shows.
				if (SmsSettings.isNotificationPeriod(sms.period))
					EditNotificationActivity.start(activity, sms, 1);
				else
				{
					Intent intent = new Intent(activity, EditNotificationActivity.class);
					intent.putExtra(EditNotificationActivity.EXTRA_SMS_SETTINGS, sms);
					intent.putExtra(EditNotificationActivity.EXTRA_CAN_DELETE, true);
					// Uses request code 1, the same as the start() call above, so both paths
					// arrive in onActivityResult's single branch.
					activity.startActivityForResult(intent, 1);
				}
			}
		}
	}

	/**
	 * A static adapter, so it holds its own Context for inflating rows and reading resources.
	 */
	public static final class SmsPeriodAdapter extends BaseAdapter
	{
		public List<Integer> periods;
		public Context		  context;

		public SmsPeriodAdapter(Context context, List<Integer> periods)
		{
			this.periods = periods;
			this.context = context;
		}

		@Override public final int getCount()
		{return periods.size();}

		@Override public final Object getItem(int position)
		{return periods.get(position);}

		@Override public final long getItemId(int position)
		{return position;}

		@Override public final View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_simple_text, parent, false);
			// Each row is tagged with its period Integer, so code holding the row view can read
			// the period back without the adapter.
			convertView.setTag(periods.get(position));
			int period = periods.get(position);
			((TextView) convertView).setText(context.getResources().getQuantityString(R.plurals.sms_notification_title, period, period));
			return convertView;
		}
	}

	@Override public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK)
		{
			if (requestCode == 1)
			{
				SmsSetting setting = data.getParcelableExtra(EditNotificationActivity.RESULT_SELECTION);
				// Only presence is checked, so any result from the editor's delete button is
				// passed on as a deletion.
				boolean canDelete = data.hasExtra(EditNotificationActivity.EXTRA_CAN_DELETE);
				Intent intent = new Intent();
				intent.putExtra(RESULT_SELECTION, setting);
				if (canDelete)
					intent.putExtra(EditNotificationActivity.EXTRA_CAN_DELETE, true);
				setResult(Activity.RESULT_OK, intent);
				// Finishes right after setting the result, so the edited setting goes straight
				// back to the caller.
				finish();
			}
		}
	}

	@Override public final boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				// Up closes the screen with no result, so the caller sees Android's default
				// RESULT_CANCELED.
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
}
