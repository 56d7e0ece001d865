/*
 * Turns one quarter-hour slot of the selected day on or off for the calendar day fragment. The
 * slot index is added to or removed from the shared selection list and a toast names the slot's
 * date and time. The sorted list is then saved as the first master's available slots for that day,
 * and the grid is redrawn.
 */
package app.screens;

import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Collections;

import ru.dalvetix.R;
import ru.dalvetix.model.AvailableSlots;

import app.rx.Consumer;
import app.util2.AppUtils;

public final class SlotToggleCallback implements Consumer {
    public final CalendarDayFragment.SlotsStateDelegate delegate;
    public final ArrayList selectedSlots;
    /**
     * Counts quarter hours, so slot 38 stands for 9.5 hours.
     */
    public final int slotIndex;

    public SlotToggleCallback(CalendarDayFragment.SlotsStateDelegate delegate, ArrayList selectedSlots, int slotIndex) {
        this.delegate = delegate;
        this.selectedSlots = selectedSlots;
        this.slotIndex = slotIndex;
    }

    @Override
    public final void call(Object obj) {
        String message;
        FragmentActivity activity;
        CalendarDayFragment.SlotsStateDelegate delegate = this.delegate;
        ArrayList selectedSlots = this.selectedSlots;
        int slotIndex = this.slotIndex;

        // Boxing the index makes remove match by value, not by list position: removing Integer 38
        // from [12, 38] leaves [12].
        if (selectedSlots.contains(Integer.valueOf(slotIndex))) {
            selectedSlots.remove(Integer.valueOf(slotIndex));
            activity = delegate.fragment.getActivity();
            Fragment fragment = delegate.fragment;
            int messageRes = R.string.unavailable_time_for;
            Object[] formatArgs = new Object[1];
            CalendarDayFragment calendarDayFragment = delegate.fragment;
            String dateText = AppUtils.formatDate(calendarDayFragment.getSelectedDate());
            // Multiplying by 0.25 turns the slot into hours, so slot 38 is shown as 9.5 hours
            // after the date.
            formatArgs[0] = dateText + " " + AppUtils.formatHours(((float) slotIndex) * 0.25f);
            message = fragment.getString(messageRes, formatArgs);
        } else {
            selectedSlots.add(Integer.valueOf(slotIndex));
            activity = delegate.fragment.getActivity();
            Fragment fragment = delegate.fragment;
            int messageRes = R.string.available_time_for;
            Object[] formatArgs = new Object[1];
            CalendarDayFragment calendarDayFragment = delegate.fragment;
            String dateText = AppUtils.formatDate(calendarDayFragment.getSelectedDate());
            formatArgs[0] = dateText + " " + AppUtils.formatHours(((float) slotIndex) * 0.25f);
            message = fragment.getString(messageRes, formatArgs);
        }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        // The list is sorted ascending before it is saved.
        Collections.sort(selectedSlots);
        // Needs at least one master: the slots are stored for masters.get(0) at the start of the
        // selected day.
        AvailableSlots availableSlots = new AvailableSlots(delegate.fragment.masters.get(0).id, AppUtils.startOfDay(delegate.fragment.getDayCalendar()).getTime(), selectedSlots);
        availableSlots.replaceAndSave();
        // Invalidating the grid redraws it with the new slot state.
        delegate.fragment.gridView.invalidate();
    }
}
