/*
 * Handles the server's validation answer for an event before it is saved. When the JSON has no
 * "base" object, onDone runs at once. Otherwise the base entries are read as strings and one
 * message is chosen. That message is shown in a dialog whose positive button runs onDone through
 * RunnableClickListener and whose negative button does nothing. A request failure is ignored, so
 * onDone does not run in that case.
 */
package app.sessions;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;

public final class ConflictCallback implements Callback<JsonElement> {
    public final Runnable onDone;

    public ConflictCallback(Runnable onDone) {
        this.onDone = onDone;
    }

    @Override
    public final void success(JsonElement jsonElement, final Response response) {
        final JsonObject jo = jsonElement.getAsJsonObject();
        JsonElement elem = jo.get("base");

        if (null == elem) {
            onDone.run();
        } else {
            JsonObject obj = elem.getAsJsonObject();
            Set<Map.Entry<String, JsonElement>> entrySet = obj.entrySet();
            HashMap<String, String> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : entrySet) {
                map.put(entry.getKey(), entry.getValue().getAsString());
            }
            // Prefers the service-provider overlap message. Without it, the value the HashMap
            // iterates first is used, so with several other keys the message shown is not fixed.
            final String mes = map.containsKey("occupied interval for ServiceProvider") ?
                    map.get("occupied interval for ServiceProvider") : map.values().iterator().next();

            final Activity currentActivity = SalonApp.instance.currentActivity;
            // With no current activity, neither the dialog nor onDone runs, so the copy is
            // dropped.
            if (currentActivity != null) {
                new AlertDialog.Builder(currentActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setTitle(R.string.new_session_wrong_time_alert_title)
                        .setMessage(mes)
                        .setPositiveButton(R.string.registration_next, new RunnableClickListener(this))
                        .setNegativeButton(R.string.cancel, new NoOpClickListener()).show();
            }
        }
    }

    @Override
    public final void failure(RetrofitError error) {
    }
}
