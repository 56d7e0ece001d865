/*
 * Applies master settings from the server. It mirrors the chat flag into the app's private
 * preferences, attaches the settings to the current master and saves it, then forwards the
 * settings.
 */
package app.api.callbacks;

import android.content.Context;
import android.content.SharedPreferences;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.SalonApp;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MasterSettings;

import app.util2.AppUtils;

public final class MasterSettingsCallback2 extends SalonRepository.QuietApiCallback {
	public final Callback callback;

	public MasterSettingsCallback2(final Callback callback) {
        this.callback = callback;
    }

    @Override
	public final void success(final Object model, final Response response) {
		MasterSettings settings = (MasterSettings)model;

		AppUtils.setLoading(false);

		// Store the chat flag, or clear it when the server sent none
		final Context context = SalonApp.instance;
		// A Boolean, so a missing value stays distinct from false.
		final Boolean isChatEnabled = settings.is_chat_enabled;
		// commit writes synchronously on the calling thread.
		final SharedPreferences.Editor editor = context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).edit();
		(isChatEnabled != null ? editor.putBoolean("PREFS_IS_CHAT_ENABLED", isChatEnabled.booleanValue()) : editor.remove("PREFS_IS_CHAT_ENABLED")).commit();

		// With no current master only the preference is updated; the settings are still forwarded.
		if (GlobalData.getInstance().getCurrentMaster() != null) {
			GlobalData.getInstance().getCurrentMaster().masterSettings = settings;

			GlobalData.getInstance().getCurrentMaster().saveWithReferences();
		}

		callback.success(settings, response);
	}

	@Override
	public final void failure(final RetrofitError error) {
		// The client callback runs before base failure handling.
		callback.failure(error);
		super.failure(error);
	}
}
