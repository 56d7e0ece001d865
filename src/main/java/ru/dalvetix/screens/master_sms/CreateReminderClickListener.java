package ru.dalvetix.screens.master_sms;

import android.view.View;

import androidx.activity.l_2;

public final class CreateReminderClickListener implements View.OnClickListener {

    public final AddReminderSettingActivity activity;

    public CreateReminderClickListener(AddReminderSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Asks the activity for access under this key before creating a reminder.
        activity.requestPermission("sms_flex_period_for_event_remind", new l_2(this, 19));
    }
}
