/*
 * Runnable that switches how the activity's reminder setting is delivered. After a refresh it
 * picks the 24-hour master setting, or else the first entry of filterByPush(false), which must
 * then be non-empty. Action 1 turns enablePush off and Android push on, action 2 does the reverse,
 * and any other value saves the setting unchanged. The reminder flag is cleared, the setting is
 * saved remotely, and the save result sets the activity's notifications switch.
 */
package app.reminder2;

import app.api.callbacks.SalonRepository;
import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.screens.master_sms.MasterRemindSettingsActivity;

public final class SmsSettingToggle implements Runnable {
	public final MasterRemindSettingsActivity activity;
	public final int action;

	public SmsSettingToggle(MasterRemindSettingsActivity activity, int action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public final void run() {
		activity.refresh();
		if(activity.smsSettings.isEmpty()) {
			return;
		}
		SmsSetting setting;
		setting = activity.smsSettings.findByPeriodAndTarget(24, SmsSetting.Target.master);
		if(setting == null) {
			setting = activity.smsSettings.filterByPush(false).get(0);
		}
		if(action == 1) {
			setting.setEnablePush(false);
			setting.setSendPushByAndroid(true);
		}
		if(action == 2) {
			setting.setEnablePush(true);
			setting.setSendPushByAndroid(false);
		}
		AppUtils.setReminderFlag(false);
		SalonRepository.getInstance().saveSmsSetting(setting, new Callback<SmsSetting>() {
			@Override
			public void failure(RetrofitError error) {
				activity.setNotificationsEnabled(false);
				activity.refresh();
			}

			@Override
			public void success(SmsSetting smsSetting, Response response) {
				activity.setNotificationsEnabled(true);
				activity.refresh();
			}
		});
	}
}
