/*
 * Retrofit callback for loading SMS settings. On success it stores them on the current master,
 * saves the master with its references and runs onDone; on failure it only runs onDone. The
 * success path requires a current master.
 */
package app.reminder2;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.SmsSettings;

public final class SettingsLoadCallback implements Callback<SmsSettings> {
	public final Runnable onDone;

	public SettingsLoadCallback(Runnable onDone) {
		this.onDone = onDone;
	}

	@Override
	public final void failure(RetrofitError error) {
		onDone.run();
	}

	@Override
	public final void success(SmsSettings smsSettings, Response response) {
		GlobalData.getInstance().getCurrentMaster().smsSettings = smsSettings;
		GlobalData.getInstance().getCurrentMaster().saveWithReferences();
		onDone.run();
	}
}
