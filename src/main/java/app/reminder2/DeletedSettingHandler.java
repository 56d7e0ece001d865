/*
 * Retrofit callback run after a remote delete of an SMS setting. On success it removes the local
 * setting with the same target key from the activity's list, if there is one, and refreshes the
 * screen. On failure it does nothing, so the list stays as it was.
 */
package app.reminder2;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.screens.master_sms.MasterRemindSettingsActivity;

public final class DeletedSettingHandler implements Callback<SmsSetting> {
	public final MasterRemindSettingsActivity activity;
	public final SmsSetting setting;

	public DeletedSettingHandler(MasterRemindSettingsActivity activity, SmsSetting setting) {
		this.activity = activity;
		this.setting = setting;
	}

	@Override
	public void failure(RetrofitError error) {

	}

	@Override
	public void success(SmsSetting smsSetting, Response response) {
		boolean exists = activity.smsSettings.findByKey(setting.targetKey()) != null;
		if(exists) {
			activity.smsSettings.remove(activity.smsSettings.findByKey(setting.targetKey()));
		}
		activity.refresh();
	}
}
