package ru.dalvetix.screens;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;

import app.dispatch.TaskRunnable;
import app.template.SmsServiceConnector;

import ru.dalvetix.R;

import salon.paywall.PaywallNavigator;

/**
 * Settings of the call widget: the client card the SMS module shows over an incoming call.
 * Turning it on goes through the paid "call_panel" feature; when that is not allowed the switch
 * turns back off.
 */
public class SettingsCallWidgetActivity extends BaseScreenActivity {
    public CompoundButton callWidgetSwitch;
    public WidgetState widgetState;
    public CallWidgetListener widgetListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAnalytics();
        setActionBarTitle(getString(R.string.mkt_call_widget_title));
        setContentView(R.layout.activity_settings_call_widget);

        callWidgetSwitch = findView(R.id.call_widget_switch);
        widgetState = new WidgetState(this);
        callWidgetSwitch.setChecked(widgetState.isActive());
        widgetListener = new CallWidgetListener(this);
        callWidgetSwitch.setOnCheckedChangeListener(widgetListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The stored on/off state, under the key the SMS module settings are pushed with.
     */
    public static final class WidgetState {
        public static final String KEY_ENABLED = "SmsAppSettings.KEY_IS_CALL_PANEL_ENABLED";
        public final Context context;

        public WidgetState(Context context) {
            this.context = context;
        }

        public final boolean isActive() {
            return preferences().getBoolean(KEY_ENABLED, true);
        }

        /**
         * Stores the state and hands it to the SMS module when one is bound.
         */
        public final void setActive(boolean active) {
            preferences().edit().putBoolean(KEY_ENABLED, active).apply();
            SmsServiceConnector connector = SmsServiceConnector.instance;
            if (connector != null) {
                connector.pushSettings();
                connector.setCallPanelEnabled(active);
            }
        }

        private SharedPreferences preferences() {
            return context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
        }
    }

    public static final class CallWidgetListener implements CompoundButton.OnCheckedChangeListener {
        public final SettingsCallWidgetActivity activity;

        public CallWidgetListener(SettingsCallWidgetActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
            if (checked) {
                // Denied: TaskRunnable 14 turns the widget and the switch back off.
                PaywallNavigator.gateActivity(activity, "call_panel",
                        () -> activity.widgetState.setActive(true), new TaskRunnable(this, 14));
            } else {
                activity.widgetState.setActive(false);
            }
        }
    }
}
