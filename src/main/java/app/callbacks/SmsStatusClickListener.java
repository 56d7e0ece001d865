/*
 * Dialog button listener that shows the SMS settings on MainActivity and launches
 * SmsStatusActivity for a result under request code 8543. It then removes the given preference
 * key.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import ru.dalvetix.managers.new_sms.ui.SmsStatusActivity;
import ru.dalvetix.screens.MainActivity;

public final class SmsStatusClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final SharedPreferences preferences;
    public final String key;

    public SmsStatusClickListener(MainActivity activity, SharedPreferences preferences, String key) {
        this.activity = activity;
        this.preferences = preferences;
        this.key = key;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showSmsSettings();
        SmsStatusActivity.launchForResult(activity, 8543);
        // commit saves the removal synchronously, so the key is gone once onClick returns.
        preferences.edit().remove(key).commit();
    }
}
