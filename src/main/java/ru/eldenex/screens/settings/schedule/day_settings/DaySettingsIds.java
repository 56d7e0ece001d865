/*
 * Lets the user pick a start and an end time on four wheels and reports both as quarter-hour
 * slots. showTimePicker packs the slots and limits into the fragment arguments. After layout,
 * onViewCreated fills the hour and minute value lists and binds the wheels to the given slots. On
 * save, slot() turns each pair of wheel positions back into a slot through those same lists, so
 * the lists also serve as the index-to-value map. The range is checked and passed to the host
 * activity, and the dialog closes only when the check passes.
 */
package ru.eldenex.screens.settings.schedule.day_settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.tree.DeferredAction;
import app.ui.base.BaseSlideUpDialogFragment;
import app.util2.AppUtils;

import clicks.ClickDispatcher;

import fonts.AppTypefaces;

import ru.dalvetix.R;
import ru.dalvetix.screens.registration.view.WheelPicker;

/**
 * Slide-up picker of a time range of the day editor (working hours: type 1, break: type 2): start
 * and end as hour and minute wheels, in quarter hours. Save hands the range, as slot indices, to
 * DBDayScheduleSettingsActivity.onSlotRangeChanged when it lies within min..max.
 */
public final class DaySettingsIds extends BaseSlideUpDialogFragment {
    /**
     * Argument keys, written in showTimePicker and read back in onViewCreated and save.
     */
    private static final String ARG_TYPE = "DaySettingsIds.ARG_TYPE";
    private static final String ARG_TITLE = "DaySettingsIds.ARG_TITLE";
    private static final String ARG_START = "DaySettingsIds.ARG_START";
    private static final String ARG_END = "DaySettingsIds.ARG_END";
    private static final String ARG_MIN = "DaySettingsIds.ARG_MIN";
    private static final String ARG_MAX = "DaySettingsIds.ARG_MAX";

    public WheelPicker hourPicker;
    public WheelPicker minutePicker;
    public WheelPicker endHourPicker;
    public WheelPicker endMinutePicker;
    /**
     * Wheel items are hours 0 to 24 (25 entries, where the index equals the hour) and minutes 0,
     * 15, 30 and 45 (where the index is minute / 15). Both lists are filled in onViewCreated.
     */
    public final ArrayList<Integer> hourValues = new ArrayList<>();
    public final ArrayList<Integer> minuteValues = new ArrayList<>();
    public ValuesAdapter minuteAdapter;

    /** Shows the picker over the editor; all values are quarter-hour slots (0..96). */
    public static void showTimePicker(int type, @StringRes int title, int start, int end, int min, int max, FragmentManager fragmentManager) {
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putInt(ARG_TITLE, title);
        args.putInt(ARG_START, start);
        args.putInt(ARG_END, end);
        args.putInt(ARG_MIN, min);
        args.putInt(ARG_MAX, max);
        // The values travel as arguments rather than fields, so a recreated fragment reads them
        // again.
        DaySettingsIds fragment = new DaySettingsIds();
        fragment.setArguments(args);
        fragment.show(R.id.container, fragmentManager);
    }

    /** Two-digit values (hours or minutes) on the wheel rows. */
    public final class ValuesAdapter implements WheelPicker.WheelDataSource<Integer> {
        public final List<Integer> values;

        public ValuesAdapter(List<Integer> values) {
            this.values = values;
        }

        @Override
        public int getLayoutRes() {
            return R.layout.item_wheel_place;
        }

        @Override
        public void bindView(View view, Integer item) {
            TextView name = view.findViewById(R.id.name);
            // The shared row layout also has a location line, which is hidden here.
            view.findViewById(R.id.location).setVisibility(View.GONE);
            name.setTypeface(AppTypefaces.regular);
            // Locale.US keeps the digits ASCII. For example, 5 shows as 05, and a null item shows
            // as blank.
            name.setText(item == null ? "" : String.format(Locale.US, "%02d", item));
        }

        @Override
        public List<Integer> getItems() {
            return values;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_db_day_time_range;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle args = getArguments();
        for (int hour = 0; hour <= 24; hour++) {
            hourValues.add(hour);
        }
        for (int minute = 0; minute < 60; minute += 15) {
            minuteValues.add(minute);
        }
        TextView title = view.findViewById(R.id.title);
        title.setText(args.getInt(ARG_TITLE));
        title.setTypeface(AppTypefaces.gilroyBold);
        hourPicker = view.findViewById(R.id.start_hour_picker);
        minutePicker = view.findViewById(R.id.start_minute_picker);
        endHourPicker = view.findViewById(R.id.end_hour_picker);
        endMinutePicker = view.findViewById(R.id.end_minute_picker);

        // Slots split into wheel values this way: start 38 gives hour 38 / 4 = 9 and minute 38 % 4
        // * 15 = 30.
        final int start = args.getInt(ARG_START);
        final int end = args.getInt(ARG_END);
        // posted: the wheel rows take a fifth of the laid-out picker height
        hourPicker.post(new DeferredAction(this, start / 4, start % 4 * 15, 0));
        // The end wheels are bound the same way after layout. For example, end 96 selects hour 24
        // (index 24) and minute 0 (index 0).
        endHourPicker.post(() -> {
            endHourPicker.setData(new ValuesAdapter(hourValues));
            endMinutePicker.setData(new ValuesAdapter(minuteValues));
            endHourPicker.setSelection(hourValues.indexOf(end / 4));
            endMinutePicker.setSelection(minuteValues.indexOf(end % 4 * 15));
        });

        ClickDispatcher dismiss = new ClickDispatcher(this, 12);
        view.findViewById(R.id.close).setOnClickListener(dismiss);
        view.findViewById(R.id.top).setOnClickListener(dismiss);
        // Save receives the arguments, so the type and limits are read at tap time.
        view.findViewById(R.id.save).setOnClickListener(v -> save(args));
        getView().findViewById(R.id.container).setBackground(null);
    }

    private void save(Bundle args) {
        int start = slot(hourPicker, minutePicker);
        int end = slot(endHourPicker, endMinutePicker);
        int min = args.getInt(ARG_MIN);
        int max = args.getInt(ARG_MAX);
        // An empty or reversed range is rejected before the limits are checked. Either failure
        // shows a toast and keeps the dialog open.
        if (end <= start) {
            Toast.makeText(getContext(), R.string.sched_time_range_invalid, Toast.LENGTH_SHORT).show();
            return;
        }
        // With min 36 and max 72 (9:00 to 18:00), a range of 34..40 fails here, and the toast
        // shows both limits via AppUtils.formatTime.
        if (start < min || end > max) {
            Toast.makeText(getContext(), getString(R.string.sched_time_range_outside, AppUtils.formatTime(min), AppUtils.formatTime(max)),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        ((DBDayScheduleSettingsActivity) getActivity()).onSlotRangeChanged(args.getInt(ARG_TYPE), start, end);
        dismiss();
    }

    /** The wheels' time as a slot: 9:30 gives 38; 24:00 gives 96 (later minutes are cut to it). */
    private int slot(WheelPicker hours, WheelPicker minutes) {
        // Selection indices past the end are clamped to the last item before the lookup.
        int hour = hourValues.get(Math.min(hours.getSelectionIndex(), hourValues.size() - 1));
        int minute = minuteValues.get(Math.min(minutes.getSelectionIndex(), minuteValues.size() - 1));
        // Minutes past 24:00 run beyond the day. For example, 24:45 gives 24 * 4 + 3 = 99, which
        // is capped to 96.
        return Math.min(96, hour * 4 + minute / 15);
    }
}
