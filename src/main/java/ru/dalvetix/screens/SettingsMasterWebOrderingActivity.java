package ru.dalvetix.screens;

import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;

import ru.eldenex.screens.settings.online_order.DBWebOrderingSettingsActivity;

/**
 * Entry to the online booking settings, which DBWebOrderingSettingsActivity shows, and the switch
 * listener the settings screens share.
 */
public final class SettingsMasterWebOrderingActivity {

    private SettingsMasterWebOrderingActivity() {
    }

    /**
     * Opens the online booking settings screen.
     */
    public static void open(Context context) {
        context.startActivity(new Intent(context, DBWebOrderingSettingsActivity.class));
    }

    /**
     * Reports only the changes the user makes: while enabled is false (the screen sets the switch
     * itself, or puts it back after a refused change) onUserChecked is not called.
     */
    public abstract static class GuardedCheckedListener implements CompoundButton.OnCheckedChangeListener {
        public boolean enabled = true;

        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (enabled) {
                onUserChecked(buttonView, isChecked);
            }
        }

        public abstract void onUserChecked(CompoundButton buttonView, boolean isChecked);
    }
}
