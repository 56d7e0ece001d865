package ru.dalvetix.screens;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import app.callbacks.OverlayPermissionClickListener;

import ru.dalvetix.R;

/**
 * Settings of the new-client notifications (bookings that come from the catalogue): whether they
 * come at all, whether a new booking raises the alarm screen, and the hours in which the alarm may
 * ring. The values live in the app preferences and are read through the static helpers, by the
 * push job, the alarm service and the master reminder screens. Any change is reported to the
 * caller with RESULT_OK.
 */
public class NewClientsSettingsActivity extends BaseScreenActivity {
    public static final String KEY_ENABLED = "NewClientsSettingsActivity.KEY_ENABLED";
    public static final String KEY_ALARM = "NewClientsSettingsActivity.KEY_ALARM";
    /** Start and end of the alarm hours, in minutes from midnight. */
    public static final String KEY_FROM = "NewClientsSettingsActivity.KEY_FROM";
    public static final String KEY_TO = "NewClientsSettingsActivity.KEY_TO";

    public CompoundButton enabledSwitch;
    public CompoundButton alarmSwitch;
    public TextView windowView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAnalytics();
        setActionBarTitle(getString(R.string.settings_new_client_notifications_text));
        setContentView(R.layout.activity_new_clients_settings);

        enabledSwitch = findView(R.id.new_clients_switch);
        alarmSwitch = findView(R.id.new_clients_alarm_switch);
        windowView = findView(R.id.new_clients_window);

        enabledSwitch.setChecked(isEnabled(this));
        alarmSwitch.setChecked(preferences(this).getBoolean(KEY_ALARM, true));
        enabledSwitch.setOnCheckedChangeListener((button, checked) -> {
            setNotificationEnabled(this, checked);
            setResult(RESULT_OK);
            updateViews();
        });
        alarmSwitch.setOnCheckedChangeListener((button, checked) -> {
            preferences(this).edit().putBoolean(KEY_ALARM, checked).apply();
            setResult(RESULT_OK);
            // The alarm opens over other apps, which needs the overlay permission from Android 6.
            if (checked && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setMessage(R.string.notif_new_clients_overlay)
                        .setPositiveButton(R.string.alert_dialog_yes, new OverlayPermissionClickListener(this))
                        .setNegativeButton(R.string.alert_dialog_no, null)
                        .show();
            }
        });
        windowView.setOnClickListener(v -> pickWindow());
        updateViews();
    }

    /**
     * The alarm settings apply only while the notifications are on.
     */
    public final void updateViews() {
        boolean enabled = enabledSwitch.isChecked();
        alarmSwitch.setEnabled(enabled);
        windowView.setEnabled(enabled);
        SharedPreferences preferences = preferences(this);
        windowView.setText(getString(R.string.new_client_from_to,
                formatMinutes(preferences.getInt(KEY_FROM, 0)), formatMinutes(preferences.getInt(KEY_TO, 24 * 60))));
    }

    /**
     * Asks for the start of the alarm hours, then for their end.
     */
    public final void pickWindow() {
        SharedPreferences preferences = preferences(this);
        int from = preferences.getInt(KEY_FROM, 0);
        int to = preferences.getInt(KEY_TO, 24 * 60);
        new TimePickerDialog(this, (fromPicker, fromHour, fromMinute) ->
                new TimePickerDialog(this, (toPicker, toHour, toMinute) -> {
                    preferences.edit()
                            .putInt(KEY_FROM, fromHour * 60 + fromMinute)
                            .putInt(KEY_TO, toHour * 60 + toMinute)
                            .apply();
                    setResult(RESULT_OK);
                    updateViews();
                }, to / 60 % 24, to % 60, true).show(),
                from / 60, from % 60, true).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Off until the master turns it on.
     */
    public static boolean isEnabled(Context context) {
        return preferences(context).getBoolean(KEY_ENABLED, false);
    }

    public static boolean isNotificationEnabled(Context context) {
        return isEnabled(context);
    }

    public static void setNotificationEnabled(Context context, boolean enabled) {
        preferences(context).edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    /**
     * The alarm rings for new bookings only while the notifications are on.
     */
    public static boolean isAlarmEnabled(Context context) {
        return isEnabled(context) && preferences(context).getBoolean(KEY_ALARM, true);
    }

    /**
     * True when the time of day now lies in the alarm hours. Equal ends mean the whole day; a start
     * later than the end spans midnight (22:00 to 08:00).
     */
    public static boolean isWithinWindow(Context context) {
        SharedPreferences preferences = preferences(context);
        int from = preferences.getInt(KEY_FROM, 0);
        int to = preferences.getInt(KEY_TO, 24 * 60);
        Calendar now = Calendar.getInstance();
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        if (from == to) {
            return true;
        }
        if (from < to) {
            return minutes >= from && minutes < to;
        }
        return minutes >= from || minutes < to;
    }

    public static String formatMinutes(int minutes) {
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }
}
