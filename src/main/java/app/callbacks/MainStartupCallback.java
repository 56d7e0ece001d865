/*
 * Runs the startup steps once master settings arrive. It requests notification settings in the
 * background, then may open the Avito settings screen, a session from an Avito deep link, and a
 * session stored as installed. Each stored flag is cleared before its screen opens, so each fires
 * once per time it is set. The steps run in order, and one call can start more than one screen.
 */
package app.callbacks;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.SalonApp;
import ru.dalvetix.model.MasterSettings;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.SessionActivity;
import ru.dalvetix.screens.avito.AvitoSettingsActivity;

import app.api.callbacks.SalonRepository;
import app.avito.AvitoHelper;

public final class MainStartupCallback implements Callback<MasterSettings> {
	public final MainActivity activity;

	public MainStartupCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override public void success(MasterSettings settings, Response response) {
		SalonRepository repository = SalonRepository.getInstance();
		// The repository stores the loaded settings on the current master.
		repository.loadNotificationSettings(new SalonRepository.QuietApiCallback<>());

		SharedPreferences sharedPreferences = SalonApp.instance.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
		boolean needShowOnStarupAvitoSettings = sharedPreferences.getBoolean("AvitoManager.KEY_NEED_SHOW_ON_STARTUP", false);
		if (needShowOnStarupAvitoSettings) {
			// The flag is cleared with commit before the integration check, so the prompt is used
			// up even when integration is off.
			sharedPreferences.edit().putBoolean("AvitoManager.KEY_NEED_SHOW_ON_STARTUP", false).commit();
			if (AvitoHelper.isIntegrationEnabled()) {
				AvitoSettingsActivity.start(activity);
			}
		}

		Uri data = activity.getIntent().getData();
		// Both substrings may appear anywhere in the URI; for example, a query of
		// pid=avito&deep_link_value=42 opens session 42 in view mode.
		if (data != null && data.toString().contains("pid=avito") && data.toString().contains(
				"deep_link_value")) {
			String id = data.getQueryParameter("deep_link_value");
			if (!TextUtils.isEmpty(id)) {
				try {
					// A non-numeric value throws here, and the link is then skipped without a
					// message.
					int eventId = Integer.parseInt(id);
					Intent eventIntent = new Intent(activity, SessionActivity.class);
					eventIntent.putExtra("view", true);
					eventIntent.putExtra("event_id", eventId);
					activity.startActivity(eventIntent);
				} catch (Exception e) {
				}
			}
		}

		SharedPreferences sharedPrefs = SalonApp.instance.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
		boolean needShowInstalledEventScreen = sharedPrefs.getBoolean("AvitoManager.KEY_NEED_SHOW_INSTALLED_EVENT", false);
		if (needShowInstalledEventScreen) {
			sharedPrefs.edit().putBoolean("AvitoManager.KEY_NEED_SHOW_INSTALLED_EVENT", false).commit();

			// The default of -1, like zero, fails the positive check, so no screen opens without a
			// stored id.
			int eventId = sharedPrefs.getInt("AvitoManager.KEY_INSTALLED_EVENT_ID", -1);
			if (eventId > 0) {
				Intent eventIntent = new Intent(activity, SessionActivity.class);
				eventIntent.putExtra("view", true);
				eventIntent.putExtra("event_id", eventId);
				activity.startActivity(eventIntent);
			}
		}
	}

	@Override public void failure(RetrofitError error) {
	}

}
