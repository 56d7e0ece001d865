/*
 * Dialog item handler for picking an SMS reminder period. The picked value is looked up among the
 * current master's customer SMS settings. Either the existing setting or a newly saved one is
 * handed back through returnSmsSetting.
 */
package settings.notification;

import android.content.DialogInterface;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.screens.settings.modern.ModernAddNotificationActivity;

import app.api.callbacks.SalonRepository;

public final class SmsTargetClickListener implements DialogInterface.OnClickListener {

	public final ModernAddNotificationActivity activity;

	public final List options;

	public SmsTargetClickListener(ModernAddNotificationActivity activity, List options) {
		this.activity = activity;
		this.options = options;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		// options must hold Integer values, and which indexes into it, so picking the second item
		// uses options.get(1). A null element fails when unboxed.
		int type = (Integer) this.options.get(which);
		dialogInterface.dismiss();
		SmsSetting setting =
			GlobalData.getInstance().getCurrentMaster().getOrCreateSmsSettings().findByPeriodAndTarget(type, SmsSetting.Target.customer);
		// The server is asked only when no customer setting exists for that period. A failed
		// request hands nothing back, and the dialog has already been dismissed.
		if (setting == null) {
			SalonRepository.getInstance().updateSmsSetting(
				type, new Callback<SmsSetting>() {

				@Override
				public final void failure(RetrofitError retrofitError) {
				}

				@Override
				public final void success(SmsSetting smsResult, Response response) {
					activity.returnSmsSetting(smsResult);
				}
			});
		} else {
			activity.returnSmsSetting(setting);
		}
	}
}
