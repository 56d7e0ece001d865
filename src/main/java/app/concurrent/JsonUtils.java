/*
 * Static helpers for a reflective runtime permission check, null-or-empty string tests, name
 * normalization, and copying a JSONObject's top-level entries.
 */
package app.concurrent;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

  public static boolean hasPermission(Context ctx, String permission) {
    // Runtime permissions do not exist below API 23.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return true;
    }
    boolean ret = false;

    try {
      // checkSelfPermission is found on Activity by reflection and invoked on ctx, and its int
      // result goes through toString and parseInt. Any exception, such as ctx not being an
      // Activity, leaves the result false.
      ret = Integer.parseInt(Activity.class.getMethod("checkSelfPermission", String.class).invoke(
          ctx, permission).toString()) == PackageManager.PERMISSION_GRANTED;
    } catch (Exception ignored) {}

    return ret;
  }

  public static boolean isEmpty(String name) {
    return (name == null || name.length() == 0);
  }

  public static String normalizeName(String name) {
    // Null or empty names become $default_instance, and every result is lower-cased, so "Main" and
    // "main" normalize alike.
    return (isEmpty(name) ? "$default_instance" : name).toLowerCase();
  }

  public static JSONObject copy(JSONObject src) {
    if (src == null) {
      return null;
    }
    if (src.length() == 0) {
      return new JSONObject();
    }

    JSONArray vals = null;
    try {
      // If names() throws, the error is logged and vals stays null, which yields zero names below.
      vals = src.names();
    } catch (ArrayIndexOutOfBoundsException e) {
      Log.e("f2.u", e.toString());
    }

    int len = (vals != null) ? vals.length() : 0;
    String[] names = new String[len];
    for (int i = 0; i < len; ++i) {
      names[i] = vals.optString(i);
    }
    try {
      // Copies only the listed names into a new object. A JSONException is logged and null is
      // returned instead of a partial copy.
      return new JSONObject(src, names);
    } catch (JSONException e) {
      Log.e("f2.u", e.toString());
      return null;
    }
  }
}
