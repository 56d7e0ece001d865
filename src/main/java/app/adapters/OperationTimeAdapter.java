/*
 * Shows one row per week day, Monday first, for a WorkSlots schedule and opens editing screens
 * when parts of a row are tapped. getView asks WorkSlots.BreakDetector for the day's interval
 * bounds and first break, turns quarter-hour slot numbers into hours and tags each clickable view
 * with its row position. onClick reads that tag back, rebuilds the detector for the same day and
 * then either calls openTimeChooser or starts BreakTimeActivity. Both paths launch through
 * startActivityForResult, so the context must be an Activity. TimeRowHolder makes this adapter the
 * click listener of its views, which routes every tap to onClick.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.connection.ConnectionManager;
import app.util2.AppUtils;
import app.util2.CountryCodes;
import app.util2.CountryCodes.PhoneCodeMap;

import ru.dalvetix.R;
import ru.dalvetix.model.FixedSlots;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.WeekDay;
import ru.dalvetix.model.WorkSlots;
import ru.dalvetix.screens.TimeChooseActivity;
import ru.dalvetix.screens.work_time_break.BreakTimeActivity;

public final class OperationTimeAdapter extends BaseAdapter implements View.OnClickListener {

    public Context context;
    public WorkSlots workSlots;
    public static final int[] DAY_NAMES = { R.string.monday, R.string.tuesday, R.string.wednesday, R.string.thursday, R.string.friday, R.string.saturday, R.string.sunday };
    /**
     * Calendar-style day numbers for each list position, with Sunday as 1; index 6 (Sunday) maps
     * to 1, the same result toWeekDayNumber computes arithmetically.
     */
    public static final int[] DAY_NUMBERS = { 2, 3, 4, 5, 6, 7, 1 };
    public LayoutInflater inflater;
    /**
     * Is true once the constructor finishes; it decides whether the fixed-time layout gets a
     * PositionTag.
     */
    public boolean hasFixedSlots;

    /**
     * viewMode 3 hides the start and end time layouts, viewMode 2 hides the fixed-time layout, and
     * any other value shows them all.
     */
    public int viewMode;

    public OperationTimeAdapter(Context context, WorkSlots workSlots, int viewMode) {
        hasFixedSlots = false;
        this.viewMode = viewMode;
        this.context = context;
        this.workSlots = workSlots;
        inflater = LayoutInflater.from(context);
        hasFixedSlots = true;
    }

    @Override
    public final int getCount() {
        // A null schedule gives an empty list; otherwise there is one row for each of the seven
        // week days.
        if (workSlots == null) {
            return 0;
        } else {
            return 7;
        }
    }

    // Maps a list position (Monday first) to the week day number (Sunday = 1)
    public final int toWeekDayNumber(int viewPosition) {
        // Example: position 0 gives 2 (Monday), and position 6 gives 8, which wraps to 1 (Sunday).
        viewPosition += 2;

        return viewPosition > 7 ? viewPosition - 7 : viewPosition;
    }

    @Override
    public final Object getItem(int position) {
        // Looks the entry up by week day number, not by list position, and returns that day's
        // first WorkSlots entry.
        return workSlots.getFirstForDay(toWeekDayNumber(position));
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View layout;

        TimeRowHolder holder;

        // A recycled view without a TimeRowHolder tag is not reused, and a fresh row is inflated
        // in its place.
        if (convertView == null || convertView.getTag() == null) {
            layout = inflater.inflate(R.layout.operation_time_item, parent, false);

            holder = new TimeRowHolder(layout);

            layout.setTag(holder);

        } else {
            layout = convertView;

            holder = (TimeRowHolder) convertView.getTag();
        }

        WeekDay wd;

        // The detector is rebuilt on every bind from the current day list, so the row reflects the
        // latest contents of workSlots.
        WorkSlots.BreakDetector breakDetector = new WorkSlots.BreakDetector(workSlots.getDayList(toWeekDayNumber(position)));

        int[] intervalBounds = breakDetector.getIntervalBounds();

        PhoneCodeMap phoneCodeMap = CountryCodes.phoneCodes;

        // Bounds are quarter-hour slot numbers; multiplying by 0.25 gives hours, so slots 36 and
        // 72 become 9.0 and 18.0.
        float startTime = intervalBounds[0] * 0.25f;
        float endTime = intervalBounds[1] * 0.25f;

        // An empty or inverted interval, or a negative start, means the day has no working time,
        // and the row shows it as a day off.
        if (endTime <= startTime || startTime < 0) {
            holder.startTimeText.setText(R.string.day_off);

            holder.endTimeText.setText(R.string.day_off);

            holder.breakTimeText.setText(R.string.non_working_time_title);

            holder.breakTimeText.setVisibility(View.GONE);

        } else {
            holder.breakTimeText.setVisibility(View.GONE);

            holder.breakTimeText.setVisibility(View.VISIBLE);

            holder.startTimeText.setText(AppUtils.formatTime(startTime));

            holder.endTimeText.setText(AppUtils.formatTime(endTime));

            // Only the first break is shown; when there is none, the generic non-working-time
            // title appears instead.
            wd = breakDetector.getFirstBreak();

            if (wd != null) {
                holder.breakTimeText.setText(layout.getContext().getString(
                        R.string.non_working_time_period, AppUtils.formatTime(wd.start * 0.25f), AppUtils.formatTime(wd.end * 0.25f))
                );
            } else {
                holder.breakTimeText.setText(R.string.non_working_time_title);
            }
        }

        holder.weekDayNameText.setText(DAY_NAMES[position]);
        holder.fixedTimeLayout.setVisibility(hasFixedSlots ? View.VISIBLE : View.GONE);

        // Each clickable view carries its row position, so onClick can find the day without
        // keeping a reference to the row.
        holder.startTimeLayout.setTag(new PositionTag(position));
        holder.endTimeLayout.setTag(new PositionTag(position));

        if (hasFixedSlots)
            holder.fixedTimeLayout.setTag(new PositionTag(position));

        holder.breakTimeText.setTag(new PositionTag(position));

        // viewMode is applied after the hasFixedSlots check, so it sets the final visibility of
        // the fixed-time layout.
        holder.startTimeLayout.setVisibility(viewMode != 3 ? View.VISIBLE : View.GONE);
        holder.endTimeLayout.setVisibility(viewMode != 3 ? View.VISIBLE : View.GONE);
        holder.fixedTimeLayout.setVisibility(viewMode == 2 ? View.GONE : View.VISIBLE);

        return layout;
    }

    /**
     * Row position stored as a view tag; index is the list position with Monday as 0, not the week
     * day number.
     */
    public final class PositionTag {

        public PositionTag(int index) {
            this.index = index;
        }

        public int index;

    }

    /**
     * Starts TimeChooseActivity for one day. fromSlot and toSlot are quarter-hour slot numbers,
     * and weekDayNumber is also the request code, which lets the result be matched to its day.
     */
    public final void openTimeChooser(TimeChooseActivity.TimeChooseType type, int fromSlot, int weekDayNumber, int toSlot) {
        Intent intent = new Intent(context, TimeChooseActivity.class);

        intent.putExtra("type_work_slot", true);
        intent.putExtra("time_choose_type", type.ordinal());

        GlobalData gd = GlobalData.getInstance();

        // Fixed times are attached only when there is a current master and the resolved employee
        // has slots for that day.
        if (gd.getCurrentMaster() != null) {
            FixedSlots fs = gd.resolveCurrentEmployee(false).public_work_slots;

            if (fs != null) {
                List<Float> fixedWds = fs.getDaySlots(weekDayNumber);

                if (fixedWds != null) {
                    intent.putExtra("fixed_time", (Serializable) fixedWds);
                }
            }
        }

        PhoneCodeMap phoneCodeMap = CountryCodes.phoneCodes;

        // A whole day: 96 quarter-hour slots
        int tmpFrom = Math.round(0.0f);
        int tmpTo = Math.round(96.0f);

        // Ordinal 0 narrows the free slots to those below toSlot unless toSlot is 0; ordinals 1
        // and 2 keep the whole day and pass times in hours instead.
        switch (type.ordinal()) {
            case 0:
                if (toSlot != 0) {
                    tmpTo = toSlot;
                }

                break;
            case 1:
                intent.putExtra("start_time", fromSlot * 0.25f);

                break;
            case 2:
                intent.putExtra("start_time", fromSlot * 0.25f);
                intent.putExtra("end_time", toSlot * 0.25f);

                break;
            default:
                break;
        }

        // Example: ordinal 0 with toSlot 72 gives slots 0 to 71, which is 72 entries; any other
        // case gives 0 to 95.
        ArrayList<Integer> freeSlots = new ArrayList<>(tmpTo - tmpFrom);

        for (; tmpFrom < tmpTo; tmpFrom++) {
            freeSlots.add(tmpFrom);
        }

        intent.putExtra("free_slots", freeSlots);

        ((Activity) context).startActivityForResult(intent, weekDayNumber);
    }

    @Override
    public void onClick(View v) {
        // Editing needs a connection, so a tap while offline only shows a message.
        if (!ConnectionManager.instance.isOnline()) {
            AppUtils.showMessage(context, R.string.available_online_only);
            return;
        }

        // getView gives a PositionTag to every view this listener is attached to, so the cast
        // depends on the row having been bound first.
        PositionTag tag = (PositionTag) v.getTag();

        int position = tag.index;

        ArrayList<WeekDay> weekDayList = workSlots.getDayList(toWeekDayNumber(position));

        WorkSlots.BreakDetector breakDetector = new WorkSlots.BreakDetector(weekDayList);

        switch(v.getId()) {
            case R.id.ll_start_time:
                // Editing the start passes both ends of the first interval; editing the end passes
                // the last interval's start and 0 as toSlot.
                openTimeChooser(TimeChooseActivity.TimeChooseType.StartSlot, breakDetector.getFirstInterval().start, DAY_NUMBERS[tag.index], breakDetector.getFirstInterval().end);
                break;
            case R.id.ll_end_time:
                openTimeChooser(TimeChooseActivity.TimeChooseType.EndSlot, breakDetector.getLastInterval().start, DAY_NUMBERS[tag.index], 0);
                break;
            case R.id.ll_fixed_time:
                // Fixed time uses the day's overall bounds, the same values getView displays.
                int[] intervalBounds = breakDetector.getIntervalBounds();

                openTimeChooser(TimeChooseActivity.TimeChooseType.FixedTime, intervalBounds[0], DAY_NUMBERS[tag.index], intervalBounds[1]);
                break;

            case R.id.break_time:
                Activity activity = (Activity) context;
                // The break screen gets the week day number (Sunday is 1) and the day's full
                // WeekDay list as parcelables.
                final int currentWeekDayNumber = toWeekDayNumber(tag.index);

                int weekDayIndex = tag.index;
                ArrayList<WeekDay> currentWeekday = workSlots.getDayList(toWeekDayNumber(weekDayIndex));

                int defaultValue = BreakTimeActivity.DEFAULT_VALUE;
                final Intent intent = new Intent(activity, BreakTimeActivity.class);

                intent.putExtra("BreakTimeActivity.EXTRA_WEEK_DAY_INDEX", currentWeekDayNumber);
                intent.putParcelableArrayListExtra("BreakTimeActivity.EXTRA_WEEK_DAY", currentWeekday);

                activity.startActivityForResult(intent, 4294);
                break;

            default:
        }
    }

    /**
     * Looks up the row's views once for each inflated layout and makes the enclosing adapter their
     * click listener, which routes taps to onClick.
     */
    public final class TimeRowHolder {

        public TimeRowHolder(final View layout) {
            startTimeText = (TextView) layout.findViewById(R.id.start_time);
            endTimeText = (TextView) layout.findViewById(R.id.end_time);
            weekDayNameText = (TextView) layout.findViewById(R.id.tv_name_week_day);

            fixedTimeText = (TextView) layout.findViewById(R.id.fixed_time);

            breakTimeText = (TextView) layout.findViewById(R.id.break_time);

            startTimeLayout = (LinearLayout) layout.findViewById(R.id.ll_start_time);
            endTimeLayout = (LinearLayout) layout.findViewById(R.id.ll_end_time);
            fixedTimeLayout = (LinearLayout) layout.findViewById(R.id.ll_fixed_time);

            startTimeLayout.setOnClickListener(OperationTimeAdapter.this);
            endTimeLayout.setOnClickListener(OperationTimeAdapter.this);
            fixedTimeLayout.setOnClickListener(OperationTimeAdapter.this);

            breakTimeText.setOnClickListener(OperationTimeAdapter.this);
        }

        public TextView startTimeText;
        public TextView endTimeText;
        public TextView weekDayNameText;
        public TextView fixedTimeText;
        public TextView breakTimeText;

        public LinearLayout startTimeLayout;
        public LinearLayout endTimeLayout;
        public LinearLayout fixedTimeLayout;

    }

}
