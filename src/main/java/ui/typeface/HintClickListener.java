/*
 * Click handler that stores a flag in the salon_preferences file saying a flexible-schedule hint
 * was shown, then passes the click on to the wrapped listener.
 */
package ui.typeface;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import ru.eldenex.screens.calendar.fragments.dialogs.FlexScheduleHintActivity;

public final class HintClickListener implements View.OnClickListener {
    public final FlexScheduleHintActivity activity;

    public final int mode;

    public final View.OnClickListener listener;

    public HintClickListener(FlexScheduleHintActivity activity, int mode, View.OnClickListener listener) {
        this.activity = activity;
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        SharedPreferences preferences = this.activity.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
        // Mode 1 sets the slots key and any other mode sets the dates key; commit writes
        // synchronously, so the flag is stored before the wrapped listener runs.
        preferences.edit().putBoolean((mode == 1) ? "FlexScheduleHintActivity.KEY_SHOWN_SLOTS" : "FlexScheduleHintActivity.KEY_SHOWN_DATES", true).commit();
        this.listener.onClick(v);
    }
}
