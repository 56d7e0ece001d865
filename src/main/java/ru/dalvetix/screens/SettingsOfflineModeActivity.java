/*
 * Shows and edits the offline-mode settings: a switch for preferring offline mode and two numeric
 * timeouts held on ConnectionStabilityMonitor.instance and in the "salon_preferences" shared
 * preferences. onCreate fills the offline-timeout field from the monitor's cached value, loading
 * it from preferences with a 60000 default when nothing is cached yet, and fills the ping field
 * and the switch from the monitor and ConnectionManager. onPause writes each non-empty field back
 * to both the monitor's cache and preferences. Only turning the switch on goes through the paywall
 * gate; turning it off disables offline mode directly.
 */
package ru.dalvetix.screens;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import app.analytics.Analytics;
import callbacks.OfflineModeAction;
import app.connection.ConnectionManager;
import app.connection.ConnectionStabilityMonitor;
import app.core.DateRangeStore;
import salon.paywall.PaywallNavigator;
import app.util2.AppUtils;

import ru.dalvetix.R;

public class SettingsOfflineModeActivity extends BaseScreenActivity {

    public static final int DEFAULT_CODE = 0;

    public Switch offlineModeSwitch;
    public TextView offlineModeHint;
    public EditText pingTimeoutText;
    public EditText offlineTimeoutText;

    //region Создание активности

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAnalytics();
        setContentView(R.layout.activity_settings_offline_mode);

        setActionBarTitle(getString(R.string.profile_offline_mode));
        offlineModeSwitch = (Switch) findViewById(R.id.offline_mode_switch);
        offlineModeHint = (TextView) findViewById(R.id.offline_mode_hint);
        offlineTimeoutText = (EditText) findViewById(R.id.profile_offline_timeout_text);
        pingTimeoutText = (EditText) findViewById(R.id.profile_ping_timeout_text);
        // Таймаут офлайна читается из настроек при первом обращении
        ConnectionStabilityMonitor monitor = ConnectionStabilityMonitor.instance;
        // The cache is filled lazily here so the field shows the stored value, or 60000 when the
        // key was never written; onPause later overwrites this same cache.
        if (monitor.cachedOfflineTimeout == null) {
            monitor.cachedOfflineTimeout = monitor.context.getSharedPreferences("salon_preferences", MODE_PRIVATE)
                    .getLong(monitor.getTimeoutKey(), 60000L);
        }
        this.offlineTimeoutText.setText(Long.toString(monitor.cachedOfflineTimeout.longValue()));
        this.pingTimeoutText.setText(Long.toString(ConnectionStabilityMonitor.instance.getPingTimeout()));
        offlineModeSwitch.setChecked(ConnectionManager.instance.isOfflinePreferred());
        offlineModeSwitch.setOnCheckedChangeListener(new SettingsMasterWebOrderingActivity.GuardedCheckedListener() {
            @Override
            public final void onUserChecked(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Analytics.AnalyticsEvent.OfflineModeActivation.send();
                    // The paywall receives an OfflineModeAction built from isChecked; the lambda
                    // passed last puts the switch back to off, and PaywallNavigator decides when
                    // it runs.
                    PaywallNavigator.gateActivity(SettingsOfflineModeActivity.this, "offline_mode",
                            new OfflineModeAction(isChecked), () -> buttonView.setChecked(false));
                } else {
                    ConnectionManager.instance.setOfflineMode(false);
                }
            }
        });

        SpannableString ss = new SpannableString(getString(R.string.profile_offline_mode_hint));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppUtils.openHintLink(SettingsOfflineModeActivity.this);
            }
        };
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.main_green));

        // The click and color spans cover the last 10 characters of the hint string, so the string
        // must be at least 10 characters long and its link text must sit at its end.
        ss.setSpan(clickableSpan, ss.length() - 10, ss.length(), 0);
        ss.setSpan(colorSpan, ss.length() - 10, ss.length(), 0);
        offlineModeHint.setText(ss);
        // LinkMovementMethod is what lets the ClickableSpan react to taps; without it the span is
        // only colored.
        offlineModeHint.setMovementMethod(LinkMovementMethod.getInstance());


        // The hint is hidden whenever isNotGerman returns false.
        if (!DateRangeStore.instance.isNotGerman()) {
            offlineModeHint.setVisibility(View.GONE);
        }
    }

    //endregion

    @Override
    public final void onPause() {
        // An empty field is skipped, so the cached and stored values stay as they were; otherwise
        // the text must be a decimal long for Long.parseLong.
        if (this.offlineTimeoutText.getText().length() > 0) {
            ConnectionStabilityMonitor monitor = ConnectionStabilityMonitor.instance;
            Long timeout = monitor.cachedOfflineTimeout = Long.parseLong(this.offlineTimeoutText.getText().toString());
            // commit() writes synchronously, so the value is stored before the activity goes on
            // pausing; onCreate reads it back through the same key.
            monitor.context.getSharedPreferences("salon_preferences", MODE_PRIVATE).edit()
                    .putLong(monitor.getTimeoutKey(), timeout).commit();
        }
        if (this.pingTimeoutText.getText().length() > 0) {
            ConnectionStabilityMonitor monitor = ConnectionStabilityMonitor.instance;
            Long timeout = monitor.cachedPingTimeout = Long.parseLong(this.pingTimeoutText.getText().toString());
            monitor.context.getSharedPreferences("salon_preferences", MODE_PRIVATE).edit()
                    .putLong(monitor.getPingTimeoutKey(), timeout).commit();
        }
        super.onPause();
    }

    //region Обработчики кнопок меню

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The home button only closes the screen; the timeouts are still saved by onPause.
        if (itemId == android.R.id.home) {
            finish();

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    //endregion
}
