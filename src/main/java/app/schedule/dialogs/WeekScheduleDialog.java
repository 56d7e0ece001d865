/*
 * Edits one weekday's working hours for the current master with two pickers. Their values are
 * quarter-hour indices from 0 to 96, each standing for index × 0.25 hours. A change in either
 * picker rewrites one bound of a working WeekDay copy and rebuilds the other picker, so start
 * stays below end. The updating flags stop that rebuild from re-entering the change listeners.
 * Save replaces the weekday's intervals with the copy and sends the whole week through
 * SalonRepository.
 */
package app.schedule.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import app.callbacks.ClickDispatcher;
import app.ui.base.BaseSlideUpDialogFragment;
import app.util2.AppUtils;


import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.WeekDay;
import ru.dalvetix.model.WorkSlots;
import app.api.callbacks.SalonRepository;

public class WeekScheduleDialog extends BaseSlideUpDialogFragment {

    public NumberPicker startPicker;
    public NumberPicker endPicker;
    /**
     * A separate WeekDay, so picker edits reach the model only when Save puts it into the
     * weekday's list.
     */
    public WeekDay workDay;
    public int weekDayIndex;

    public static final int defaultWeekValue = 0;

    /**
     * True while a picker is being rebuilt, so the change events that rebuild fires are ignored.
     */
    public boolean updatingStart = false;
    public boolean updatingEnd = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        weekDayIndex = getArguments().getInt("RegScheduleDialog.ARG_WEEK_DAY_INDEX");

        startPicker = (NumberPicker) getView().findViewById(R.id.start);
        endPicker = (NumberPicker) getView().findViewById(R.id.end);
        View closeView = getView().findViewById(R.id.close);
        if (closeView != null) {
            closeView.setOnClickListener(new ClickDispatcher(this, 23));
        }

        WeekDay day = null;
        // Only the first interval of the weekday is edited.
        if (!GlobalData.getInstance().getCurrentMaster().workSlots.getDayList(weekDayIndex).isEmpty()) {
            day = GlobalData.getInstance().getCurrentMaster().workSlots.getDayList(weekDayIndex).get(0);
        }

        // With no interval, or an end of zero or below, the default is indices 40 to 90, that is
        // 10.0 to 22.5 hours.
        if (day == null) {
            workDay = new WeekDay(40, 90);
        } else if (day.end > 0) {
            workDay = new WeekDay(day.start, day.end);
        } else {
            workDay = new WeekDay(40, 90);
        }

        // Both pickers get their range before the listeners are attached.
        updateStartPicker();
        updateEndPicker();

        startPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
                if (!updatingStart) {
                    // A new start raises the end picker's minimum to start + 1.
                    workDay.start = newValue;
                    updateEndPicker();
                }
            }
        });
        endPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
                if (!updatingEnd) {
                    // A new end caps the start picker at end − 1.
                    workDay.end = newValue;
                    updateStartPicker();
                }
            }
        });

        getView().findViewById(R.id.save).setOnClickListener(v -> {
            // The edited hours replace the day's intervals, and the week is saved; the callback
            // refreshes the visible screen and closes the dialog.
            WorkSlots workSlots = GlobalData.getInstance().getCurrentMaster().workSlots;
            workSlots.getDayList(weekDayIndex).clear();
            workSlots.getDayList(weekDayIndex).add(workDay);
            SalonRepository.getInstance().saveWorkSlots(workSlots, new WeekScheduleCallback(this));
        });
    }


    public void updateEndPicker() {
        // End choices run from start + 1 to 96; for start 40 that makes 56 labels, the first for
        // 10.25 hours.
        String[] values = new String[96 - workDay.start];

        for (int i = workDay.start + 1; i <= 96; i++) {
            values[i - workDay.start - 1] =
                    AppUtils.formatTime(i * 0.25f);

        }

        updatingEnd = true;

        // Clearing the labels first means the old array never has to cover the new range while min
        // and max change.
        endPicker.setDisplayedValues(null);
        endPicker.setMinValue(workDay.start + 1);
        endPicker.setMaxValue(96);
        endPicker.setValue(workDay.end);
        endPicker.setDisplayedValues(values);

        updatingEnd = false;
    }

    public void updateStartPicker() {
        // Start choices run from 0 to end − 1; for end 90 that makes 90 labels.
        String[] values = new String[workDay.end];

        for (int i = 0; i < workDay.end; i++) {
            values[i] = AppUtils.formatTime(i * 0.25f);
        }

        updatingStart = true;

        startPicker.setDisplayedValues(null);
        startPicker.setMinValue(0);
        startPicker.setMaxValue(workDay.end - 1);
        startPicker.setValue(workDay.start);
        startPicker.setDisplayedValues(values);

        updatingStart = false;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_reg_schedule;
    }
}
