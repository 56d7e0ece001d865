/*
 * Seven-day strip with previous and next week buttons. weekStart is the Calendar for the first
 * shown day, and updateWeek stamps it and the six following days onto the day views looked up by
 * DAY_IDS. Prev and next shift it by seven days and notify an OnDateChangeListener. A tap on a day
 * sends a local broadcast with that day's date. A long press, when a listener is set, either calls
 * toggleDayoff or asks for a permission first.
 */
package ru.dalvetix.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.screens.DayActionScreen;

import app.dispatch.TaskDispatcher;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;

public class HorizontalWeekPicker extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener {
	
	/**
	 * Order matters: index i is the view for weekStart plus i days, matching the offsets used in
	 * onClick and onLongClick.
	 */
	public static final int DAY_IDS[] = {R.id.day_1, R.id.day_2, R.id.day_3, R.id.day_4, R.id.day_5, R.id.day_6, R.id.day_7};
	public CalendarView.OnDateChangeListener dateChangeListener;
	public OnDayLongClickListener dayLongClickListener;
	public LinearLayout container;
	public Context context;
	public ArrayList<HorizontalWeekdayView> dayViews = new ArrayList<HorizontalWeekdayView>(7);
	public Calendar weekStart;
	
	public HorizontalWeekPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(getContext(), R.layout.horizontal_week_picker, this);
		
		this.context = context;
		TransparentImageButton prevButton = findViewById(R.id.btn_prev_week);
		TransparentImageButton nextButton = findViewById(R.id.btn_next_week);
		
		dayViews.clear();
		for(int i = 0; i < 7; i++){
			HorizontalWeekdayView dayView = findViewById(DAY_IDS[i]);
			dayView.setOnClickListener(this);
			dayView.setOnLongClickListener(this);
			dayViews.add(dayView);
		}
		
		container = findViewById(R.id.days_container);
		
		// weekStart is null here, so updateWeek falls back to the current date and the strip
		// starts today rather than on a fixed weekday.
		Calendar today = this.weekStart;
		this.weekStart = null;
		setWeekStart(today);
		
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}
	
	public final void updateWeek(Calendar calendar) {
		calendar = (calendar == null ? Calendar.getInstance() : calendar);
		// weekStart keeps the caller's Calendar object itself, not a copy, so later changes the
		// caller makes to it alter the stored start.
		if(weekStart != null && AppUtils.isSameDate(calendar, weekStart))
			return;
		weekStart = calendar;
		
		// Counted on a clone so weekStart stays on the first day; advancing it directly would
		// leave it seven days later.
		Calendar dayCounter = (Calendar) calendar.clone();
		for(HorizontalWeekdayView dayView : dayViews) {
			dayView.setDate(dayCounter.getTime());
			dayCounter.add(Calendar.DAY_OF_YEAR, 1);
		}
	}
	
	public final void broadcastDayChange(int offset) {
		Calendar cal = (Calendar) weekStart.clone();
		// Adding to DAY_OF_WEEK moves the date by whole days across week and month edges, just
		// like DAY_OF_YEAR.
		cal.add(Calendar.DAY_OF_WEEK, offset);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		
		// Sent through LocalBroadcastManager, so only receivers in this process registered for
		// this action get it; month is zero-based as in Calendar.
		Intent intent = new Intent("evtdchngd");
		intent.putExtra("day", day);
		intent.putExtra("month", month);
		intent.putExtra("year", year);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	public final void notifyDayLongClick(int offset) {
		Calendar cal = (Calendar) weekStart.clone();
		cal.add(Calendar.DAY_OF_WEEK, offset);
		if(dayLongClickListener != null){
			Date time = cal.getTime();
			// Because of this cast, any long-click listener set here must be a DayActionScreen, or
			// the first long press throws ClassCastException.
			DayActionScreen screen = (DayActionScreen) dayLongClickListener;
			// a day of another employee goes through the "can_be_employer" check first
			if(GlobalData.getInstance().resolveCurrentEmployee(true).id != GlobalData.getInstance().getCurrentMaster().id) {
				screen.owner.runWithPermission("can_be_employer", new TaskDispatcher(screen, time, 9), null);
			} else {
				screen.owner.syncHelper.toggleDayoff(time, GlobalData.getInstance().resolveCurrentEmployee(true));
			}
		}
	}
	
	public Calendar getDate() {
		return weekStart;
	}
	
	@Override
	public void onClick(View view) {
		Calendar calendar;
		switch(view.getId()){
		case R.id.btn_next_week:
			if(weekStart == null)
				return;
			calendar = (Calendar) weekStart.clone();
			// The clone becomes the new weekStart through updateWeek, and the listener then gets
			// that first day's year, zero-based month and day.
			calendar.add(Calendar.DAY_OF_MONTH, 7);
			updateWeek(calendar);
			if(dateChangeListener == null)
				return;
			dateChangeListener.onSelectedDayChange(null, calendar.get(Calendar.YEAR), 
					calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			break;
		case R.id.btn_prev_week:
			if(weekStart == null)
				return;
			calendar = (Calendar) weekStart.clone();
			calendar.add(Calendar.DAY_OF_MONTH, -7);
			updateWeek(calendar);
			if(dateChangeListener == null)
				return;
			dateChangeListener.onSelectedDayChange(null, calendar.get(Calendar.YEAR), 
					calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			break;
	
		case R.id.day_1:
			broadcastDayChange(0);
			break;
		case R.id.day_2:
			broadcastDayChange(1);
			break;
		case R.id.day_3:
			broadcastDayChange(2);
			break;
		case R.id.day_4:
			broadcastDayChange(3);
			break;
		case R.id.day_5:
			broadcastDayChange(4);
			break;
		case R.id.day_6:
			broadcastDayChange(5);
			break;
		case R.id.day_7:
			broadcastDayChange(6);
			break;
		}
	}
	@Override
	public final boolean onLongClick(View v) {
		if(dayLongClickListener != null) {
			switch(v.getId()){
			case R.id.day_1:
				notifyDayLongClick(0);
				break;
			case R.id.day_2:
				notifyDayLongClick(1);
				break;
			case R.id.day_3:
				notifyDayLongClick(2);
				break;
			case R.id.day_4:
				notifyDayLongClick(3);
				break;
			case R.id.day_5:
				notifyDayLongClick(4);
				break;
			case R.id.day_6:
				notifyDayLongClick(5);
				break;
			case R.id.day_7:
				notifyDayLongClick(6);
				break;
			}
			// Returning true consumes the long press, so releasing does not also run onClick and
			// broadcast the day.
			return true;
		} else
		return false;
	}
	
	public void setWeekStart(Calendar weekStart) {
		updateWeek(weekStart);
	}
	
	public void setOnDateChangedListener(CalendarView.OnDateChangeListener listener) {
		this.dateChangeListener = listener;
	}
	
	public void setOnDayLongClickListener(OnDayLongClickListener listener) {
		this.dayLongClickListener = listener;
	}
	

	/**
	 * Sets alpha on the container view rather than on this whole picker.
	 */
	public void setTextAlpha(float alpha) {
		container.setAlpha(alpha);
	}
	
	public interface OnDayLongClickListener {
	}
}
