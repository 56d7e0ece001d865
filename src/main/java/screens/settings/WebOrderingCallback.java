/*
 * Reacts to a boolean result for the web-ordering switch. A false result reverts the switch and
 * shows the paid-feature dialog, and a true result saves the chosen state on the master record.
 */
package screens.settings;

import app.api.callbacks.SalonRepository;

import app.bradavel.PaidFeatureDialog;

import app.rx.Consumer;


import ru.dalvetix.screens.SettingsMasterWebOrderingActivity;

import ru.eldenex.screens.settings.online_order.DBWebOrderingSettingsActivity;
import kotlin.jvm.internal.Intrinsics;

public final class WebOrderingCallback implements Consumer {
    public final DBWebOrderingSettingsActivity activity;
    public final SettingsMasterWebOrderingActivity.GuardedCheckedListener settingsItem;
    public final boolean isChecked;

    @Override
    public final void call(Object params) {
        DBWebOrderingSettingsActivity this_ = this.activity;
        SettingsMasterWebOrderingActivity.GuardedCheckedListener settingsItem = this.settingsItem;
        boolean isChecked = this.isChecked;
        // params must be a Boolean; a null fails on unboxing and any other type fails the cast.
        boolean isNonSalonMaster = !((Boolean) params).booleanValue();
        Intrinsics.checkNotNullParameter(this_, "this$0");
        Intrinsics.checkNotNullParameter(settingsItem, "this$1");
        if (isNonSalonMaster) {
            // Skipped when the activity is finishing, so no UI work is done on a closing screen.
            if (!this_.isFinishing()) {
                // settingsItem.enabled is false only while the switch is forced off, and it is
                // restored right after.
                settingsItem.enabled = false;
                this_.getBinding().orderingSwitch.setChecked(false);
                settingsItem.enabled = true;
                PaidFeatureDialog.show(this_.getSupportFragmentManager(), "online_ordering", false);
                return;
            }
            return;
        }
        // The state is sent as the text "true" or "false", and the activity's callback receives
        // the result.
        SalonRepository.getInstance().updateMasterField("is_web_ordering", isChecked ? "true" : "false", this_.callback);
    }

    public WebOrderingCallback(DBWebOrderingSettingsActivity dBWebOrderingSettingsActivity, SettingsMasterWebOrderingActivity.GuardedCheckedListener wheelSelectorListener, boolean z) {
        this.activity = dBWebOrderingSettingsActivity;
        this.settingsItem = wheelSelectorListener;
        this.isChecked = z;
    }
}
