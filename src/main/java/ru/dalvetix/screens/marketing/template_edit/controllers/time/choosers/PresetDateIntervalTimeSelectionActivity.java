/*
 * Edits a ParcelableSet period: a signed day offset relative to an event, chosen from a picker
 * whose range comes from the period's from/to bounds, plus an hour-slot index from 0 to 23. The
 * period arrives and leaves under the same intent key. onCreate computes the offset range and the
 * picker index and stores them in fields. Save turns the picker index back into a signed offset
 * and writes it into period.interval and period.time.
 */
package ru.dalvetix.screens.marketing.template_edit.controllers.time.choosers;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Objects;

import app.util2.ParcelableItem;
import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.screens.BaseScreenActivity;

import app.marketing.model.ParcelableSet;

public class PresetDateIntervalTimeSelectionActivity extends BaseScreenActivity {
    public static final int NONE = 0;
    public NumberPicker daysPicker;
    public NumberPicker hoursPicker;
    public ParcelableSet period;
    /**
     * The lowest offset the picker can show; picker index i stands for offset minDayOffset + i.
     */
    public int minDayOffset;
    public int maxDayOffset;
    /**
     * Number of steps between the two bounds; the picker has dayCount + 1 entries.
     */
    public int dayCount;
    public int selectedDayIndex;

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                break;
            }
            case R.id.action_save: {
                ParcelableItem eventDate = period.interval;
                // Turns the picker index back into a signed offset. With minDayOffset -10 and
                // index 7, value is -3, so days becomes 3 and after becomes false.
                int value = minDayOffset + daysPicker.getValue();

                Objects.requireNonNull(eventDate);
                // The sign is split off: days holds the magnitude, and after is true for zero
                // and for positive offsets.
                eventDate.days = Math.abs(value);
                eventDate.after = value >= 0;

                period.time.hours = hoursPicker.getValue();

                Intent intent = new Intent();
                intent.putExtra("BeforeDaysSelectionActivity.EXTRA_PERIOD", period);
                setResult(RESULT_OK, intent);
                finish();

                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Counts whole calendar days from day1 to day2; the result is positive when day2 is later.
     */
    public static int daysBetween(Calendar day1, Calendar day2) {
        Calendar dayOne = AppUtils.truncateToDay(day1);
        Calendar dayTwo = AppUtils.truncateToDay(day2);

        long timeOne = dayOne.getTimeInMillis();
        long timeTwo = dayTwo.getTimeInMillis();

        // Both days are truncated to their start, and the gap is divided by 86,400,000 ms and
        // rounded, so a day that is an hour short or long still counts as one. A 23-hour gap gives
        // 0.958, which rounds to 1.
        return (int) Math.round((timeTwo - timeOne) / 8.64E07);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBarTitle(getString(R.string.marketing_time));
        setContentView(R.layout.activity_preset_day_interval_selection);

        period = getIntent().getParcelableExtra("BeforeDaysSelectionActivity.EXTRA_PERIOD");

        daysPicker = (NumberPicker) findView(R.id.picker_days);
        hoursPicker = (NumberPicker) findView(R.id.picker_hours);

        Calendar today = AppUtils.clearTime(Calendar.getInstance());
        Calendar rangeStart = period.from.resolve(today);
        Calendar rangeEnd = period.to.resolve(today);
        // The range is capped at 182 days on each side of today. With rangeStart 10 days ago and
        // rangeEnd 400 days ahead, minDayOffset is -10 and maxDayOffset is 182, so dayCount is
        // 192.
        minDayOffset = Math.max(-daysBetween(rangeStart, today), -182);
        maxDayOffset = Math.min(daysBetween(today, rangeEnd), 182);
        dayCount = maxDayOffset - minDayOffset;
        // The stored signed offset is clamped into the range and then shifted to an index: a
        // stored -3 with minDayOffset -10 gives index 7, and a stored 500 with max 182 gives index
        // 192.
        selectedDayIndex = Math.min(maxDayOffset, Math.max(minDayOffset, period.interval.getSignedDays())) - minDayOffset;

        String[] daysStrings = new String[dayCount + 1];
        for (int i = 0; i <= dayCount; i++) {
            int d = minDayOffset + i;
            // Negative offsets are labelled as days before, positive ones as days after, and zero
            // as on time, each using its absolute value.
            if (d < 0) {
                daysStrings[i] = AppUtils.formatCount(this, R.string.marketing_time_before_days, Math.abs(d));
            } else if (d > 0) {
                daysStrings[i] = AppUtils.formatCount(this, R.string.marketing_time_after_days, Math.abs(d));
            } else {
                daysStrings[i] = getString(R.string.marketing_time_in_time);
            }
        }

        // When the only possible offset is zero, the day row is hidden and the day picker is left
        // unconfigured.
        if (minDayOffset == 0 && maxDayOffset == 0) {
            View layout = findView(R.id.layout_days);
            layout.setVisibility(View.GONE);
        } else {
            daysPicker.setMinValue(0);
            daysPicker.setMaxValue(dayCount);
            daysPicker.setValue(selectedDayIndex);
            // Displayed values are set after min and max, so the label array length dayCount + 1
            // matches the picker range.
            daysPicker.setDisplayedValues(daysStrings);
        }


        // There is one label per picker index 0..23, and the chosen index is stored directly as
        // period.time.hours.
        String[] hoursStrings = new String[24];
        for (int i = 0; i < 24; i++) {
            hoursStrings[i] = getString(R.string.marketing_time_before_time_exact, AppUtils.formatTimeSlot(i * 4));
        }


        int hourIndex = period.time.hours;

        hoursPicker.setMinValue(0);
        hoursPicker.setMaxValue(23);
        hoursPicker.setValue(hourIndex);
        hoursPicker.setDisplayedValues(hoursStrings);


    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.edit_session, menu);
        return super.onCreateOptionsMenu(menu);

    }

}
