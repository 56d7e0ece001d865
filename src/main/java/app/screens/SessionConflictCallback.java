/*
 * Handles the server's conflict check before a session is saved. If the response has no "base"
 * object, onNoConflict runs and the saving flag stays as it was. Otherwise the flag is cleared,
 * and one conflict message is shown in a dialog on the current activity. Its positive button goes
 * through RunnableClickListener, and its cancel button does nothing.
 */
package app.screens;

import android.app.AlertDialog;

import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;

public final class SessionConflictCallback implements Callback<JsonElement> {

	public final SessionEditFragment fragment;
	public final Runnable onNoConflict;

	public SessionConflictCallback(SessionEditFragment fragment, Runnable runnable) {
		this.fragment = fragment;
		this.onNoConflict = runnable;
	}

	@Override
	public final void success(JsonElement element, Response response) {
		JsonElement jsonElement = element.getAsJsonObject().get("base");
		if (jsonElement == null) {
			this.onNoConflict.run();
			return;
		}
		this.fragment.saving = false;
		Set<Map.Entry<String, JsonElement>> entrySet = jsonElement.getAsJsonObject().entrySet();
		// Flattens each "base" entry to a string, so the message can be picked by key.
		HashMap hashMap = new HashMap();
		for (Map.Entry<String, JsonElement> entry : entrySet) {
			hashMap.put(entry.getKey(), entry.getValue().getAsString());
		}
		String str;
		// The message under "occupied interval for ServiceProvider" is preferred. Otherwise the
		// first value is used; for example, base {"x":"busy"} yields "busy".
		if (hashMap.containsKey("occupied interval for ServiceProvider")) {
			str = (String) hashMap.get("occupied interval for ServiceProvider");
		} else {
			str = ((String) hashMap.values().iterator().next());
		}
		// With no current activity the conflict is not shown.
		if (SalonApp.instance.currentActivity != null) {
			new AlertDialog.Builder(SalonApp.instance.currentActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle(R.string.new_session_wrong_time_alert_title).setMessage(str).setPositiveButton(R.string.registration_next, new RunnableClickListener(this)).setNegativeButton(R.string.cancel, new NoOpClickListener()).show();
		}
	}

	@Override
	public final void failure(RetrofitError retrofitError) {
		this.fragment.saving = false;
	}
}
