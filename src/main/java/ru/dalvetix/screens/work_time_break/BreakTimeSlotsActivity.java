/*
 * Edits the break of one weekday and returns the rewritten day to the calling activity, with no
 * network call. onCreate builds a WorkSlots.BreakDetector from the intent's weekday list and
 * prefills chosenStart and chosenEnd from its first break. The time views open TimeChooseActivity
 * with the allowed slots, and onActivityResult converts the picked hours into slots. Save and
 * delete both finish with RESULT_OK and a new weekday list under the same extra key used for
 * input: two intervals around the break, or one interval over the day's bounds.
 */
package ru.dalvetix.screens.work_time_break;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import ru.dalvetix.R;
import ru.dalvetix.model.WeekDay;
import ru.dalvetix.model.WorkSlots;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.screens.TimeChooseActivity;

import app.util2.AppUtils;

public class BreakTimeSlotsActivity extends BaseScreenActivity {
    public static final int UNSET = 0;
    /**
     * Break times are in slot units. A value of 0 or less counts as not chosen, and both fields
     * keep 0 until onCreate finds an existing break.
     */
    public int chosenEnd;
    public int chosenStart;
    public WorkSlots.BreakDetector detector;
    public TextView endTimeView;
    public View endTimeViewLayout;
    public View removeBreak;
    public TextView startTimeView;
    public View startTimeViewLayout;
    /**
     * One listener handles all five views by id. Request codes 2253 (end) and 7528 (start) must
     * match the cases in onActivityResult.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.break_delete:
                    // Delete ignores the chosen times and returns a fresh list with one interval
                    // over the outer bounds, such as 36..72, so the day comes back with no break.
                    ArrayList<WeekDay> weekDaysList = new ArrayList<>();
                    int[] borders = BreakTimeSlotsActivity.this.detector.getIntervalBounds();
                    weekDaysList.add(new WeekDay(borders[0], borders[1]));
                    Intent intent2 = new Intent();
                    int i = BreakTimeSlotsActivity.UNSET;
                    intent2.putExtra("BreakTimeSlotsActivity.EXTRA_WEEK_DAY", weekDaysList);
                    BreakTimeSlotsActivity.this.setResult(RESULT_OK, intent2);
                    BreakTimeSlotsActivity.this.finish();
                    return;
                case R.id.end_time:
                case R.id.ll_end_time:
                    Intent intent3 = new Intent(BreakTimeSlotsActivity.this, TimeChooseActivity.class);
                    intent3.putExtra("type_work_slot", true);
                    intent3.putExtra("time_choose_type", 0);
                    intent3.putExtra("TimeChooseActivity.EXTRA_HIDE_DAYOFF", true);
                    int[] timeSlot = BreakTimeSlotsActivity.this.detector.getIntervalBounds();
                    // Fewer than 2 slots between the bounds leaves no room for a break inside
                    // them, so a toast is shown instead of the picker.
                    if (timeSlot[1] - timeSlot[0] < 2) {
                        AppUtils.showToast(BreakTimeSlotsActivity.this, R.string.no_time_to_assign_break);
                        return;
                    }
                    int startTime = timeSlot[0];
                    int endTime = timeSlot[1];
                    int startBreak = BreakTimeSlotsActivity.this.chosenStart;
                    // With no start chosen yet, the end choices begin right after the day's
                    // opening slot.
                    int startPosition = startBreak <= 0 ? startTime : startBreak;
                    ArrayList<Integer> times = new ArrayList<>(endTime - startPosition);
                    // This offers startPosition+1 through endTime-1. Bounds 36..72 with a start of
                    // 48 give 49..71.
                    for (int j = startPosition + 1; j < endTime; j++) {
                        times.add(Integer.valueOf(j));
                    }
                    intent3.putExtra("free_slots", times);
                    intent = intent3;
                    // 2253 is the end request code.
                    BreakTimeSlotsActivity.this.startActivityForResult(intent, 2253);
                    return;
                case R.id.ll_start_time:
                case R.id.start_time:
                    Intent intent4 = new Intent(BreakTimeSlotsActivity.this, TimeChooseActivity.class);
                    intent4.putExtra("type_work_slot", true);
                    intent4.putExtra("time_choose_type", 0);
                    intent4.putExtra("TimeChooseActivity.EXTRA_HIDE_DAYOFF", true);
                    int[] timeSlot2 = BreakTimeSlotsActivity.this.detector.getIntervalBounds();
                    if (timeSlot2[1] - timeSlot2[0] < 2) {
                        AppUtils.showToast(BreakTimeSlotsActivity.this, R.string.no_time_to_assign_break);
                        return;
                    }
                    int startTime2 = timeSlot2[0];
                    int endTime2 = timeSlot2[1];
                    // A chosen end caps the start choices, so the start picker never lists the end
                    // or anything after it. With bounds 36..72 and an end of 52, it offers 37..51.
                    int endBreak = BreakTimeSlotsActivity.this.chosenEnd;
                    if (endBreak > 0) {
                        endTime2 = endBreak;
                    }
                    ArrayList<Integer> times2 = new ArrayList<>(endTime2 - startTime2);
                    for (int j = startTime2 + 1; j < endTime2; j++) {
                        times2.add(Integer.valueOf(j));
                    }
                    intent4.putExtra("free_slots", times2);
                    intent = intent4;
                    // 7528 is the start request code.
                    BreakTimeSlotsActivity.this.startActivityForResult(intent, 7528);
                    return;
                default:
                    return;
            }
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.new_session_non_working_time_edit_title));
        // The weekday list is read here and later returned under this same extra key.
        ArrayList<WeekDay> weekDays = getIntent().getParcelableArrayListExtra("BreakTimeSlotsActivity.EXTRA_WEEK_DAY");
        this.detector = new WorkSlots.BreakDetector(weekDays);
        setContentView(R.layout.activity_break_time);
        this.startTimeViewLayout = findViewById(R.id.ll_start_time);
        this.endTimeViewLayout = findViewById(R.id.ll_end_time);
        this.startTimeView = (TextView) findViewById(R.id.start_time);
        this.endTimeView = (TextView) findViewById(R.id.end_time);
        this.removeBreak = findView(R.id.break_delete);
        this.startTimeView.setOnClickListener(this.clickListener);
        this.endTimeView.setOnClickListener(this.clickListener);
        this.startTimeViewLayout.setOnClickListener(this.clickListener);
        this.endTimeViewLayout.setOnClickListener(this.clickListener);
        this.removeBreak.setOnClickListener(this.clickListener);
        // Delete is shown only when the incoming list has
        // a break.
        this.removeBreak.setVisibility(this.detector.getFirstBreak() != null ? View.VISIBLE : View.GONE);
        // Prefilling both times from an existing break lets save return that break without opening
        // a picker.
        WeekDay default_break = this.detector.getFirstBreak();
        if (default_break != null) {
            this.chosenStart = default_break.start;
            this.chosenEnd = default_break.end;
            this.startTimeView.setText(AppUtils.formatSlotTime(this.chosenStart));
            this.endTimeView.setText(AppUtils.formatSlotTime(this.chosenEnd));
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_session, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves the values unchanged.
        if (resultCode == RESULT_OK) {
            // The chosen time comes in hours; slots are quarter hours
            switch (requestCode) {
                case 2253:
                    // For example, 13.75 hours divides to 55 slots. A missing extra yields 0,
                    // which save then treats as unset.
                    float hours = data.getFloatExtra("time", 0.0f);
                    this.chosenEnd = Math.round(hours / 0.25f);
                    this.endTimeView.setText(AppUtils.formatSlotTime(this.chosenEnd));
                    break;
                case 7528:
                    float hours2 = data.getFloatExtra("time", 0.0f);
                    this.chosenStart = Math.round(hours2 / 0.25f);
                    this.startTimeView.setText(AppUtils.formatSlotTime(this.chosenStart));
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_save:
                // If either time is 0 or below, a toast is shown and the screen stays open with no
                // result set.
                if (this.chosenEnd <= 0 || this.chosenStart <= 0) {
                    AppUtils.showToast(this, R.string.registration_toast_text_empty);
                    break;
                } else {
                    ArrayList<WeekDay> weekDaysList = new ArrayList<>();
                    weekDaysList.clear();
                    // The result splits the day around the break. With bounds 36..72, start 48 and
                    // end 52, it returns 36..48 and 52..72.
                    int[] borders = this.detector.getIntervalBounds();
                    weekDaysList.add(new WeekDay(borders[0], this.chosenStart));
                    weekDaysList.add(new WeekDay(this.chosenEnd, borders[1]));
                    Intent intent = new Intent();
                    intent.putExtra("BreakTimeSlotsActivity.EXTRA_WEEK_DAY", weekDaysList);
                    // RESULT_OK with a list is set only by save or delete. The home button goes
                    // through onBackPressed and sets no result here.
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                }
        }
        return super.onOptionsItemSelected(item);
    }
}
