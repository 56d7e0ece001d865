/*
 * Edits the single break in one weekday of the current employee's work slots and saves it to the
 * server. onCreate builds a WorkSlots.BreakDetector from the weekday list in the intent, takes the
 * day's outer bounds and first break from it, and prefills chosenStart and chosenEnd. Tapping
 * either time opens TimeChooseActivity with a list of allowed slots, and onActivityResult turns
 * the picked hours back into slots. Save rewrites the day as two intervals around the break.
 * Delete rewrites it as one interval, then also saves the employee's fixed slots and finishes
 * through SaveResultCallback.
 */
package ru.dalvetix.screens.work_time_break;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import app.api.callbacks.SalonRepository;

import salon.sync.MasterWorkSlotsCallback;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.WeekDay;
import ru.dalvetix.model.WorkSlots;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.screens.TimeChooseActivity;

import app.util2.AppUtils;

public class BreakTimeActivity extends BaseScreenActivity {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Break times are in slot units. A value of 0 or less means not chosen, and 0 is also the
     * field default until onCreate finds an existing break, so a break at slot 0 looks the same as
     * an unset one.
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
     * Index of the weekday being edited, read from the intent (0 when absent); it picks which list
     * of master.workSlots is rewritten on save or delete.
     */
    public int weekDay;
    /**
     * One listener serves all five clickable views and branches on the view id. The two picker
     * branches use request codes 2253 (end) and 7528 (start), which onActivityResult matches.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.break_delete:
                    // Delete ignores chosenStart and chosenEnd: it clears the day's list and
                    // refills it with one interval over the outer bounds, so bounds 36..72 become
                    // the single interval 36..72. The whole master.workSlots is then sent.
                    final Master master = GlobalData.getInstance().resolveCurrentEmployee(false);
                    WorkSlots slots = master.workSlots;
                    ArrayList<WeekDay> weekDaysList = master.workSlots.getDayList(BreakTimeActivity.this.weekDay);
                    int[] borders = BreakTimeActivity.this.detector.getIntervalBounds();
                    weekDaysList.clear();
                    weekDaysList.add(new WeekDay(borders[0], borders[1]));
                    SalonRepository.getInstance().saveWorkSlots(slots, new Callback<WorkSlots>() {
                        @Override
                        public void success(WorkSlots workSlots, Response response) {
                            // The server's copy replaces the employee's work slots before the
                            // fixed slots are saved. SaveResultCallback then stores them, sets
                            // RESULT_OK and finishes this screen.
                            master.workSlots = workSlots;
                            SalonRepository.getInstance().saveFixedSlots(master.public_work_slots, new SaveResultCallback(master, BreakTimeActivity.this));
                        }

                        @Override
                        public void failure(RetrofitError error) {
                        }
                    });
                    return;
                case R.id.end_time:
                case R.id.ll_end_time:
                    Intent intent2 = new Intent(BreakTimeActivity.this, TimeChooseActivity.class);
                    intent2.putExtra("type_work_slot", true);
                    intent2.putExtra("time_choose_type", 0);
                    intent2.putExtra("TimeChooseActivity.EXTRA_HIDE_DAYOFF", true);
                    int[] timeSlot = BreakTimeActivity.this.detector.getIntervalBounds();
                    // A break needs at least one slot strictly inside the bounds, so a span under
                    // 2 slots, such as 36..37, shows a toast and opens no picker.
                    if (timeSlot[1] - timeSlot[0] < 2) {
                        AppUtils.showToast(BreakTimeActivity.this, R.string.no_time_to_assign_break);
                        return;
                    }
                    int i = timeSlot[0];
                    int endTime = timeSlot[1];
                    int startBreak = BreakTimeActivity.this.chosenStart;
                    // End choices begin after the chosen start, or after the day's opening slot
                    // when no start is set yet.
                    int startPosition = startBreak <= 0 ? i : startBreak;
                    ArrayList<Integer> times = new ArrayList<>(endTime - startPosition);
                    // This offers startPosition+1 through endTime-1. With bounds 36..72 and a
                    // start of 48, the choices are 49..71. A span of exactly 2 with no start
                    // chosen gives a single choice.
                    for (int j = startPosition + 1; j < endTime; j++) {
                        times.add(Integer.valueOf(j));
                    }
                    intent2.putExtra("free_slots", times);
                    intent = intent2;
                    // Request code 2253 marks the result as the break end in onActivityResult.
                    BreakTimeActivity.this.startActivityForResult(intent, 2253);
                    return;
                case R.id.ll_start_time:
                case R.id.start_time:
                    Intent intent3 = new Intent(BreakTimeActivity.this, TimeChooseActivity.class);
                    intent3.putExtra("type_work_slot", true);
                    intent3.putExtra("time_choose_type", 0);
                    intent3.putExtra("TimeChooseActivity.EXTRA_HIDE_DAYOFF", true);
                    int[] timeSlot2 = BreakTimeActivity.this.detector.getIntervalBounds();
                    if (timeSlot2[1] - timeSlot2[0] < 2) {
                        AppUtils.showToast(BreakTimeActivity.this, R.string.no_time_to_assign_break);
                        return;
                    }
                    int startTime2 = timeSlot2[0];
                    int endTime2 = timeSlot2[1];
                    // A chosen end caps the start choices; otherwise they run up to the day's
                    // closing slot. With bounds 36..72 and an end of 52, the picker offers 37..51.
                    int endBreak = BreakTimeActivity.this.chosenEnd;
                    if (endBreak > 0) {
                        endTime2 = endBreak;
                    }
                    ArrayList<Integer> times2 = new ArrayList<>(endTime2 - startTime2);
                    for (int j = startTime2 + 1; j < endTime2; j++) {
                        times2.add(Integer.valueOf(j));
                    }
                    intent3.putExtra("free_slots", times2);
                    intent = intent3;
                    // Request code 7528 marks the result as the break start.
                    BreakTimeActivity.this.startActivityForResult(intent, 7528);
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
        this.weekDay = getIntent().getIntExtra("BreakTimeActivity.EXTRA_WEEK_DAY_INDEX", 0);
        ArrayList<WeekDay> weekDays = getIntent().getParcelableArrayListExtra("BreakTimeActivity.EXTRA_WEEK_DAY");
        // The detector is the only source for the day's outer bounds and its existing break; every
        // later handler asks it for getIntervalBounds() instead of reading the intent again.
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
        // Delete is offered only when the day already has
        // a break.
        this.removeBreak.setVisibility(this.detector.getFirstBreak() == null ? View.GONE : View.VISIBLE);
        // An existing break prefills both times, so save can resubmit the same start and end
        // without a picker.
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
        // A cancelled picker leaves the chosen values unchanged.
        if (resultCode == RESULT_OK) {
            // The chosen time comes in hours; slots are quarter hours
            switch (requestCode) {
                case 2253:
                    // For example, 12.5 hours divides to 50 slots, and Math.round snaps inexact
                    // values to the nearest slot. A missing extra gives 0, the unset value.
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
                // Checks run in order: first the isOffline() call, which shows the online-only
                // notice and stops when it returns false, then both times must be above 0.
                if (!isOffline()) {
                    AppUtils.showNotice(this, R.string.available_online_only);
                    break;
                } else if (this.chosenStart <= 0 || this.chosenEnd <= 0) {
                    AppUtils.showToast(this, R.string.registration_toast_text_empty);
                    break;
                } else {
                    // The day's list is cleared and rebuilt as work before and after the break.
                    // With bounds 36..72, start 48 and end 52, it becomes 36..48 and 52..72.
                    final Master master = GlobalData.getInstance().resolveCurrentEmployee(false);
                    ArrayList<WeekDay> weekDaysList = master.workSlots.getDayList(this.weekDay);
                    weekDaysList.clear();
                    int[] borders = this.detector.getIntervalBounds();
                    weekDaysList.add(new WeekDay(borders[0], this.chosenStart));
                    weekDaysList.add(new WeekDay(this.chosenEnd, borders[1]));
                    WorkSlots schedule = master.workSlots;
                    // MasterWorkSlotsCallback receives this activity and the employee and handles
                    // the server's reply.
                    SalonRepository.getInstance().saveWorkSlots(schedule, new MasterWorkSlotsCallback(this, master));
                    break;
                }
        }
        // Both home and save fall through to the superclass call.
        return super.onOptionsItemSelected(item);
    }
}
