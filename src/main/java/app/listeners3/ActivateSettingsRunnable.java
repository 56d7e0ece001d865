/*
 * Turns notifications on for the fragment's current SMS settings once they are known to exist.
 * Non-empty settings always enable notifications and redraw the chips. Only when a customer
 * setting has an enabled channel does it also run the course check and reset the event refresher.
 * Empty settings are only logged.
 */
package app.listeners3;

import app.handlers.CourseManager;
import helpers.QueryBuilder;
import logging.AppLog;
import app.template.EventRefresher;
import tasks.TaskManager;

public final class ActivateSettingsRunnable implements Runnable {
    public final SmsSettingsFragment fragment;

    public ActivateSettingsRunnable(SmsSettingsFragment SmsSettingsFragment) {
        fragment = SmsSettingsFragment;
    }

    @Override
    public final void run() {
        AppLog.instance.d("SmsSettingsFragment", QueryBuilder.begin("Activating sms settings:").append(fragment.smsSettings.toString()).toString());
        if (!fragment.smsSettings.isEmpty()) {
            // The static check reads the current master from GlobalData, not the fragment's copy,
            // so the two can disagree if the master changed after the fragment loaded its
            // settings.
            if (SmsSettingsFragment.hasEnabledSmsChannels()) {
                TaskManager.instance.setNotificationsEnabled(true);
                CourseManager.INSTANCE.check(fragment.getActivity());

                fragment.refreshNotifications();
                EventRefresher.reset();
            } else {
                TaskManager.instance.setNotificationsEnabled(true);
                fragment.refreshNotifications();
            }
        } else {
            AppLog.instance.d("SmsSettingsFragment", "Fail to activate sms settings: settings is empty");
        }
    }
}
