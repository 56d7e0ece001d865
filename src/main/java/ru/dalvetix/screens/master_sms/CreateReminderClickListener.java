/*
 * Handles a tap on the create button: after requestPermission runs its callback, it shows a dialog
 * listing the master periods that have no active reminder, and opens EditReminderActivity with a
 * new master setting for the chosen period. The editor is opened with request code 1, so the
 * activity's onActivityResult passes its result back like any other edit.
 */
package ru.dalvetix.screens.master_sms;

import android.app.AlertDialog;
import android.view.View;

import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.screens.settings.AddSmsSettingActivity;

public final class CreateReminderClickListener implements View.OnClickListener {

    public final AddReminderSettingActivity activity;

    public CreateReminderClickListener(AddReminderSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The period list and the dialog are built only inside the permission callback, so nothing
        // is shown unless that callback runs.
        activity.requestPermission("sms_flex_period_for_event_remind", () -> {
            // The master picks one of the periods that has no active reminder yet; the editor
            // then opens for a new reminder with that period.
            List<Integer> periods = activity.settings.getInactivePeriods(SmsSetting.Target.master);
            new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle(R.string.profile_sms_period_choose)
                    .setAdapter(new AddSmsSettingActivity.SmsPeriodAdapter(activity, periods), (dialog, which) -> {
                        dialog.dismiss();
                        SmsSetting setting = new SmsSetting();
                        setting.target = SmsSetting.Target.master;
                        // The adapter was built from the same list, so the dialog's index picks
                        // the matching period.
                        setting.period = periods.get(which);
                        EditReminderActivity.startForResult(activity, setting, AddReminderSettingActivity.getMode(activity), 1);
                    })
                    .create()
                    .show();
        });
    }
}
