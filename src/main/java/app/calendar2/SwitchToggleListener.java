/*
 * One checked-change listener serves four kinds of target, choosing its action by kind and casting
 * target to the matching type. Kind 0 sets the after-break required flag and 1 saves the
 * navigation-panel preference and hides or shows the navigation bar. Kind 2 marks a contact as
 * excluded from the loyalty program, and any other kind switches a schedule day between working
 * and off. A target of the wrong type for its kind fails with ClassCastException.
 */
package app.calendar2;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import app.screens.ProfileSettingsFragment;
import clientcard.ClientCardFragment;
import clientcard.CustomerSettingsFragment;

import java.util.Objects;

import ru.dalvetix.SalonApp;
import ru.dalvetix.model.Contact;
import ru.dalvetix.screens.MainActivity;
import ru.eldenex.screens.settings.schedule.day_settings.DBDayScheduleSettingsActivity;

public final class SwitchToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final int kind;

    public final Object target;

    public SwitchToggleListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (kind) {
            case 0: {
                ((AfterBreakSettings)target).service.timebreak_required = isChecked;
                return;
            }
            case 1: {
                ProfileSettingsFragment fragment = ((ProfileSettingsFragment)target);
                // commit() writes synchronously, so the preference is stored before the window
                // flags change.
                SalonApp.instance.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).edit().putBoolean(ProfileSettingsFragment.NAVIGATION_PANEL_KEY, isChecked).commit();
                MainActivity activity = (MainActivity) fragment.getActivity();
                // A detached fragment has no activity; the preference is still saved.
                if(activity != null) {
                    if(isChecked) {
                        // Hides navigation bar flags
                        activity.getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    } else {
                        // Show navigation bar flags
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
                return;
            }
            case 2: {
                ClientCardFragment fragment = (CustomerSettingsFragment) target;
                Contact contact = fragment.getContact();
                // A missing contact throws NullPointerException here.
                Objects.requireNonNull(contact);
                // The switch shows inclusion, so the stored flag is its inverse: checking the
                // switch clears the exclusion.
                contact.is_excluded_from_loyalty_program = !isChecked;
                return;
            }

            default: {
                DBDayScheduleSettingsActivity activity = (DBDayScheduleSettingsActivity) target;

                // Checked means a working day, so dayOff is the inverse.
                activity.getModel().schedule.dayOff = !isChecked;

                if (isChecked) {
                    int start, end;
                    // An end of 0 counts as no saved hours, so it falls back to 36 (9 * 4) through
                    // 72 (18 * 4).
                    if (activity.getModel().schedule.workTime.end == 0) {
                        start = 9 * 4;
                        end = 18 * 4;
                    } else {
                        start = activity.getModel().schedule.workTime.start;
                        end = activity.getModel().schedule.workTime.end;
                    }
                    // Unchecking skips this step, so the saved hours stay for when the day is
                    // switched on again.
                    activity.onSlotRangeChanged(1, start, end);
                }
                // Each of the three slot lists is redrawn when its adapter is set, and then the
                // controls are updated.
                RecyclerView.Adapter adapter;
                adapter = activity.getBinding().morningSlotsList.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                adapter = activity.getBinding().daySlotsList.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                adapter = activity.getBinding().eveningSlotsList.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                activity.updateControls();
            }
        }
    }
}
