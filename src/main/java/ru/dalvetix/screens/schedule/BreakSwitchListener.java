/*
 * Sends the break-enabled flag to the server whenever the switch changes, and logs an analytics
 * event when it is turned on. BreakToggleCallback sets suppressChange when it flips the switch
 * back after a failed update. The next change then only clears the flag and sends nothing.
 */
package ru.dalvetix.screens.schedule;

import android.widget.CompoundButton;

import app.api.callbacks.SalonRepository;

import app.analytics.Analytics;

public final class BreakSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final AfterSessionBreakActivity activity;

    public boolean suppressChange;

    public BreakSwitchListener(final AfterSessionBreakActivity activity) {
        this.activity = activity;
        suppressChange = false;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
        if (suppressChange) {
            suppressChange = false;
            return;
        }

        if (isChecked) {
            Analytics.AnalyticsEvent.ActivationAutoBreak.send();
        }
        SalonRepository.getInstance().updateMasterStringField("timebreak_enabled",
                Boolean.toString(activity.breakSwitch.isChecked()),
                new BreakToggleCallback(this));
    }
}
