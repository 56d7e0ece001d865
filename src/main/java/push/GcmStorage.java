/*
 * Keeps the push registration token in a private SharedPreferences file named after the package
 * plus ".GCM", paired with a fixed app version number. The getter returns "" both when no token is
 * stored and when the stored version differs, so callers get the same empty result in either case.
 */
package push;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public final class GcmStorage {

    /**
     * Null runnables are skipped instead of throwing.
     */
    public static void runSafely(final Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    public static SharedPreferences getPreferences(final Context context) {
        Log.d("GCM", "Request shared preferences with name: " + context.getPackageName() + "." + "GCM");
        return context.getSharedPreferences(context.getPackageName() + "." + "GCM", Context.MODE_PRIVATE);
    }

    public static void saveRegistrationToken(final Context context, final String deviceToken) {
        final SharedPreferences prefs = getPreferences(context);
        Log.i("GCM", "Saving deviceToken on app version 1332");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("device_token", deviceToken);
        editor.putInt("appVersion", 1332);
        // commit writes synchronously and returns whether it succeeded; that result is not used
        // here.
        editor.commit();
    }

    public static String getRegistrationToken(final Context context) {
        final SharedPreferences prefs = getPreferences(context);
        String registrationToken = prefs.getString("device_token", "");
        if (registrationToken.isEmpty()) {
            Log.i("GCM", "Registration not found.");
            return "";
        }
        // A token saved under another app version is treated as missing.
        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        // The Integer.MIN_VALUE default means a token saved without a version never matches.
        if (registeredVersion != 1332) {
            Log.i("GCM", "App version changed.");
            return "";
        }
        return registrationToken;
    }

}
