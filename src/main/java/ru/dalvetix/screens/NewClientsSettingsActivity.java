package ru.dalvetix.screens;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import java.util.Calendar;

import app.callbacks.OverlayPermissionClickListener;

import ru.dalvetix.R;

/**
 * Settings of the new-client bookings: whether the master is told about them, whether a booking
 * rings the alarm screen, and the hours in which the alarm may ring.
 */
public class NewClientsSettingsActivity extends BaseScreenActivity {

    public static final String PREFERENCES = "salon_preferences";
    public static final String KEY_NOTIFICATION = "NewClientsSettingsActivity.NOTIFICATION_ENABLED";
    public static final String KEY_ALARM = "NewClientsSettingsActivity.ALARM_ENABLED";
    public static final String KEY_FROM_HOUR = "NewClientsSettingsActivity.ALARM_FROM_HOUR";
    public static final String KEY_TO_HOUR = "NewClientsSettingsActivity.ALARM_TO_HOUR";

    public Switch notificationSwitch;
    public Switch alarmSwitch;
    public TextView fromView;
    public TextView toView;

    public static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * New-client notifications are on unless the master turned them off.
     */
    public static boolean isNotificationEnabled(Context context) {
        return preferences(context).getBoolean(KEY_NOTIFICATION, true);
    }

    public static void setNotificationEnabled(Context context, boolean enabled) {
        preferences(context).edit().putBoolean(KEY_NOTIFICATION, enabled).apply();
    }

    /**
     * The new-client feature is on: bookings are looked up and reported.
     */
    public static boolean isEnabled(Context context) {
        return isNotificationEnabled(context);
    }

    /**
     * A new booking rings the alarm screen only while notifications are on as well.
     */
    public static boolean isAlarmEnabled(Context context) {
        return isEnabled(context) && preferences(context).getBoolean(KEY_ALARM, true);
    }

    /**
     * True while the current hour lies in the alarm hours (from inclusive, to exclusive; a window
     * over midnight, e.g. 22 to 8, is allowed).
     */
    public static boolean isWithinWindow(Context context) {
        int from = preferences(context).getInt(KEY_FROM_HOUR, 0);
        int to = preferences(context).getInt(KEY_TO_HOUR, 24);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (from <= to) {
            return hour >= from && hour < to;
        }
        return hour >= from || hour < to;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_clients_settings);
        setActionBarTitle(getString(R.string.settings_new_client_notifications_text));

        notificationSwitch = (Switch) findViewById(R.id.new_clients_notifications);
        alarmSwitch = (Switch) findViewById(R.id.new_clients_alarm);
        fromView = (TextView) findViewById(R.id.new_clients_alarm_from);
        toView = (TextView) findViewById(R.id.new_clients_alarm_to);

        notificationSwitch.setChecked(isNotificationEnabled(this));
        alarmSwitch.setChecked(preferences(this).getBoolean(KEY_ALARM, true));
        updateViews();

        notificationSwitch.setOnCheckedChangeListener((CompoundButton button, boolean checked) -> {
            setNotificationEnabled(this, checked);
            setResult(RESULT_OK);
            updateViews();
        });
        alarmSwitch.setOnCheckedChangeListener((CompoundButton button, boolean checked) -> {
            preferences(this).edit().putBoolean(KEY_ALARM, checked).apply();
            setResult(RESULT_OK);
            updateViews();
            // The alarm screen opens over other apps only with the overlay permission.
            if (checked && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.appt_nc_overlay_message)
                        .setPositiveButton(R.string.appt_nc_overlay_allow, new OverlayPermissionClickListener(this))
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            }
        });
        fromView.setOnClickListener(v -> pickHour(KEY_FROM_HOUR, 0));
        toView.setOnClickListener(v -> pickHour(KEY_TO_HOUR, 24));
    }

    public final void pickHour(String key, int defaultHour) {
        int hour = preferences(this).getInt(key, defaultHour) % 24;
        new TimePickerDialog(this, (view, hourOfDay, minute) -> {
            // An end of 00:00 means the end of the day.
            int value = KEY_TO_HOUR.equals(key) && hourOfDay == 0 ? 24 : hourOfDay;
            preferences(this).edit().putInt(key, value).apply();
            updateViews();
        }, hour, 0, true).show();
    }

    public final void updateViews() {
        alarmSwitch.setEnabled(notificationSwitch.isChecked());
        boolean alarmOn = notificationSwitch.isChecked() && alarmSwitch.isChecked();
        fromView.setEnabled(alarmOn);
        toView.setEnabled(alarmOn);
        fromView.setText(getString(R.string.appt_nc_alarm_from, preferences(this).getInt(KEY_FROM_HOUR, 0)));
        toView.setText(getString(R.string.appt_nc_alarm_to, preferences(this).getInt(KEY_TO_HOUR, 24)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
