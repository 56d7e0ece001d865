/*
 * Shows the session's selected customer SMS notifications as removable chips and keeps them in
 * step with the draft's smsSettings. refreshNotifications rebuilds the whole chip group from the
 * draft each time it runs. The add button and the edit screen opened from a chip both return a
 * setting through onActivityResult, which stores it with putSetting and rebuilds the chips. The
 * whole block is hidden while the server is not available.
 */
package app.session.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.chip.ChipGroup;

import java.util.Collections;

import fonts.AppTypefaces;

import app.handlers.ClickRouter;
import app.event.EventActivity;
import chat.SalonClickListener;
import chip.ChipView;
import tasks.TaskManager;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.SmsSettings;
import ru.dalvetix.screens.settings.AddSmsSettingActivity;
import ru.dalvetix.screens.settings.EditNotificationActivity;

public final class NotificationsSection extends SessionEditSection {

    public TextView title;
    public ChipGroup notificationGroup;
    public View addButton;
    public ViewGroup layout;

    @Override
    public final void attach(EventActivity activity, View rootView) {
        this.rootView = rootView;
        this.activity = activity;
        title = (TextView) rootView.findViewById(R.id.notification_title);
        Typeface typefaceMedium = AppTypefaces.gilroyMedium;
        title.setTypeface(typefaceMedium);

        notificationGroup = rootView.findViewById(R.id.notification_group);
        addButton = rootView.findViewById(R.id.notification_add);
        layout = rootView.findViewById(R.id.notifications_layout);
    }

    @Override
    public void onEventReady(Event session) {
        super.onEventReady(session);
        refreshNotifications();

        // The add button is routed through ClickRouter action 9 on this section.
        addButton.setOnClickListener(new ClickRouter(this, 9));
    }

    @Override
    public final void onActivityResult(int request, int result, Intent data) {
        // Both requests read an SmsSetting from data, which is expected to be present whenever the
        // result is RESULT_OK.
        if (result != Activity.RESULT_OK) {
            return;
        }

        // 1271 returns a newly added setting and 6543 returns one edited from a chip. Both go
        // through putSetting followed by a full redraw.
        if (request == 1271) {
            SmsSetting selection = data.getParcelableExtra(AddSmsSettingActivity.RESULT_SELECTION);
            getSession().smsSettings.putSetting(selection);
            refreshNotifications();
        }

        if (request == 6543) {
            SmsSetting selection = data.getParcelableExtra(EditNotificationActivity.RESULT_SELECTION);
            getSession().smsSettings.putSetting(selection);
            refreshNotifications();
        }
    }

    public final void refreshNotifications() {
        LayoutInflater inflater = LayoutInflater.from(activity);

        // Clearing the group also detaches addButton, which is added back at the end only when it
        // is needed.
        notificationGroup.removeAllViews();

        layout.setVisibility(TaskManager.instance.isServerAvailable() ? View.VISIBLE : View.GONE);
        // selectCustomerSettings(true) gives the settings shown as chips. The sort below orders
        // them by period from highest to lowest: periods 60, 1440 and 120 become 1440, 120, 60.
        SmsSettings selected = getSession().smsSettings.selectCustomerSettings(true);

        // Chips go by period, the one fired earliest before the session first.
        Collections.sort(selected, (a, b) -> Integer.compare(b.period, a.period));
        for (final SmsSetting setting : selected) {
            ChipView chip = new ChipView(activity);
            ChipGroup.LayoutParams params = new ChipGroup.LayoutParams(
                    ChipGroup.LayoutParams.WRAP_CONTENT, ChipGroup.LayoutParams.WRAP_CONTENT);
            chip.setLayoutParams(params);

            chip.setText(setting.title);
            // The setting is stored as the tag on the chip and on its close icon, so both click
            // handlers read it back from the clicked view.
            chip.setTag(setting);
            chip.setSelected(true);
            chip.setRightDrawable(R.drawable.ic_notification_close);
            chip.setEnabled(true);
            chip.setOnClickListener(v -> EditNotificationActivity.start(activity, (SmsSetting) v.getTag(), 6543));

            chip.getTextView().setTypeface(AppTypefaces.gilroyLight);

            chip.getImageRight().setTag(setting);
            // The close icon is routed through SalonClickListener action 6 on this section.
            chip.setRightClickListener(new SalonClickListener(this, 6));

            notificationGroup.addView(chip);
        }

        SmsSettings notSelected = getSession().smsSettings.selectCustomerSettings(false);
        // The add button is shown only while some customer setting is still unselected, so it
        // disappears once all of them are chosen.
        if (!notSelected.isEmpty()) {
            notificationGroup.addView(addButton);
        }
    }
}
