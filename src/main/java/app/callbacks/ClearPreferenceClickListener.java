/*
 * Dialog button listener that removes one key from the given SharedPreferences. Because commit
 * writes synchronously, the removal is saved before onClick returns.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.content.SharedPreferences;

public final class ClearPreferenceClickListener implements DialogInterface.OnClickListener {
    public final SharedPreferences preferences;
    public final String key;

    public ClearPreferenceClickListener(SharedPreferences preferences, String key) {
        this.preferences = preferences;
        this.key = key;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        preferences.edit().remove(key).commit();
    }
}
