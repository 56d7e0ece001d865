/*
 * Builds one row per weekday showing the current employee's working hours and first break, and
 * wires each row to the editors. renderDays clears the container and the row list, then walks a
 * calendar from its first day of the week through seven days. For each day it inflates a row and
 * fills it from a break detector over that day's intervals. It then attaches a click router to the
 * day name and a listener that opens the day settings to the row. The constructor renders once;
 * reload and MasterFixedSlotsCallback re-render and then run onReady.
 */
package app.schedule;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import binding.RegularDayRowBinding;



import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;


import app.util2.AppUtils;
import app.util2.CountryCodes;

import app.core.DateRangeStore;

import app.dashboard.hints.ClickRouter;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.WeekDay;
import ru.dalvetix.model.WorkSlots;
import m5.ScreenSection;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;
import androidx.viewbinding.ViewBindings;

public final class ScheduleDaysView extends ScreenSection {
    public final LinearLayout container;
    public final Activity host;
    /**
     * Bindings of the rows on screen, in display order; they are rebuilt together with the
     * container on each render.
     */
    public final ArrayList<RegularDayRowBinding> rows;
    /**
     * Optional hook run after reload and after a successful fixed-slots save; null means none.
     */
    public Runnable onReady;

    public final void renderDays() {
        Calendar calendar = DateRangeStore.instance.newCalendar();
        // Kept so the loop can stop when the calendar wraps back to this weekday, which gives
        // exactly seven rows.
        int first_day_of_week = calendar.getFirstDayOfWeek();
        // Moves to the first day of the calendar's current week, so rows start there whatever
        // today's weekday is.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        LayoutInflater inflater = LayoutInflater.from(this.host);
        WorkSlots work_slots = GlobalData.getInstance().resolveCurrentEmployee(false).workSlots;
        // Clearing both keeps the container's children and the rows list in step.
        this.container.removeAllViews();
        this.rows.clear();
        // One row per weekday, starting from the calendar's first day of the week
        do {
            View view2 = inflater.inflate(R.layout.item_db_schedule_regular, this.container, false);
			// i follows the id being looked up, so the exception below names the first missing
			// child.
			int i = R.id.break_time;
            TextView breakTime = (TextView) ViewBindings.findChildViewById(view2, R.id.break_time);
            if (breakTime != null) {
                i = R.id.day_name;
                TextView dayName = (TextView) ViewBindings.findChildViewById(view2, R.id.day_name);
            	if (dayName != null) {
            		i = R.id.time;
            		TextView time = (TextView) ViewBindings.findChildViewById(view2, R.id.time);
            		if (time != null) {
                		RelativeLayout view = (RelativeLayout) view2;
                		RegularDayRowBinding row = new RegularDayRowBinding(view, breakTime, dayName, time);
                		Date date = calendar.getTime();
                		dayName.setText(AppUtils.capitalize(new SimpleDateFormat("EE", DateRangeStore.instance.getLocale()).format(date)));
                		// getDayList is keyed by the Calendar.DAY_OF_WEEK value, 1 for Sunday
                		// through 7 for Saturday.
                		WorkSlots.BreakDetector break_detector = new WorkSlots.BreakDetector(work_slots.getDayList(calendar.get(Calendar.DAY_OF_WEEK)));
                		int[] int_arr = break_detector.getIntervalBounds();
                		float time_hours = (float)int_arr[0];
                		CountryCodes.PhoneCodeMap phone_codes = CountryCodes.phoneCodes;
                		// Bounds are scaled by 0.25 before formatting; for example, bounds 36 and
                		// 72 become 9.0 and 18.0.
                		float time_hours_1 = time_hours * 0.25f;
                		float end_bound = (float)int_arr[1];
                		float time_hours_1_1 = end_bound * 0.25f;
                		Ref.BooleanRef is_day_off = new Ref.BooleanRef();
                		// An empty or inverted span, or a negative start, means a day off; the 0–0
                		// interval written by DayOffDialogListener gives 0 <= 0 and lands here.
                		if (time_hours_1_1 <= time_hours_1 || time_hours_1 < 0.0f) {
                    		dayName.setEnabled(false);
                    		breakTime.setVisibility(View.GONE);
                    		row.time.setText(R.string.day_off);
                    		row.time.setTextColor(-4932401);
                    		// The row's click listener holds this same reference and reads it when
                    		// tapped.
                    		is_day_off.element = true;
                		} else {
                    		dayName.setEnabled(true);
                    		// The break line stays hidden and becomes visible only
                    		// when a break exists.
                    		breakTime.setVisibility(View.GONE);
                    		TextView timeText = row.time;
                    		StringBuilder stringBuilder = new StringBuilder();
                    		stringBuilder.append(AppUtils.formatTime(time_hours_1));
                    		stringBuilder.append(" - ");
                    		stringBuilder.append(AppUtils.formatTime(time_hours_1_1));
                    		timeText.setText(stringBuilder.toString());
                    		WeekDay s_b = break_detector.getFirstBreak();
                    		if (s_b != null) {
                        		breakTime.setVisibility(View.VISIBLE);
                        		breakTime.setText(AppUtils.formatTime((float)s_b.start * 0.25f) + " - " + AppUtils.formatTime((float)s_b.end * 0.25f));
                    		}
                		}
                		dayName.setTag((Object)calendar.get(Calendar.DAY_OF_WEEK));
                		dayName.setOnClickListener(new ClickRouter(this, 22));
                		this.container.addView(view);
                		this.rows.add(row);
                		int cal_day = calendar.get(Calendar.DAY_OF_WEEK);
                		view.setOnClickListener(new DayCardClickListener(break_detector, is_day_off, cal_day, this));
                		// Adding to DAY_OF_WEEK moves to the next day and rolls into the next week
                		// after Saturday.
                		calendar.add(Calendar.DAY_OF_WEEK, 1);
                		// Seeing the first weekday again means all seven rows exist, and the
                		// render ends.
                		if (calendar.get(Calendar.DAY_OF_WEEK) == first_day_of_week) return;
                		continue;
            		}
            	}
            }
            // Reached only when the inflated layout lacks one of the three child views.
            throw new NullPointerException("Missing required view with ID: ".concat(view2.getResources().getResourceName(i)));
        } while(true);
    }

    /** Rebuilds the rows from the current weekly slots, then tells onReady. */
    public final void reload() {
        renderDays();
        if (onReady != null) {
            onReady.run();
        }
    }

    public ScheduleDaysView(LinearLayout container, Activity host) {
        Intrinsics.checkNotNullParameter(host, "host");
        this.host = host;
        this.container = container;
        // A capacity of 7 matches one row per weekday.
        this.rows = new ArrayList(7);
        // onReady is still null at this point, so the constructor's render runs no hook.
        renderDays();
    }
}
