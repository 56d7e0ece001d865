/*
 * Month picker built on the same layout as the day picker. Prev and next move the held Date by one
 * calendar month and refresh the label through updateDate. They then notify an optional
 * OnDateChangeListener with year, zero-based month and day. With no format given, the label shows
 * the standalone month name and year in DateRangeStore's locale, and the constructor starts from
 * the current time.
 */
package ru.dalvetix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CalendarView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.core.DateRangeStore;

import ru.dalvetix.R;

public class HorizontalMonthDatePicker extends RelativeLayout implements View.OnClickListener {
	
	public TransparentImageButton prevButton;
	public TransparentImageButton nextButton;
	public TextView dateText;
	public DateFormat dateFormat;
	public Date date;
	public CalendarView.OnDateChangeListener dateChangeListener;
	
	public HorizontalMonthDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(getContext(), R.layout.horizontal_date_picker, this);
		
		prevButton = findViewById(R.id.btn_prev_day);
		nextButton = findViewById(R.id.btn_next_day);
		dateText = findViewById(R.id.tv_date);
		
		setDateFormat(dateFormat);
		
		// date is still null, so setDate(null) makes updateDate use the current time and draw the
		// first label.
		Date today = this.date;
		this.date = null;
		setDate(today);
		
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}
	
	public final void updateDate(Date newDate) {
		newDate = (newDate == null ? Calendar.getInstance().getTime() : newDate);
		if(date != null && date.equals(newDate))
			return;
		date = newDate;
		if(dateText != null && dateFormat != null)
			dateText.setText(dateFormat.format(date));
	}
	
	public Date getDate() {
		return date;
	}
	
	@Override
	public void onClick(View view) {
		Calendar calendar;
		switch(view.getId()){
		case R.id.btn_next_day:
			if(date == null)
				return;
			calendar = Calendar.getInstance();
			calendar.setTime(date);
			// Calendar.add clamps the day to the target month's length, so the 31st of a 31-day
			// month plus one month lands on the 30th of a 30-day month, and the held day stays
			// there afterwards.
			calendar.add(Calendar.MONTH, 1);
			updateDate(calendar.getTime());
			if(dateChangeListener == null)
				return;
			dateChangeListener.onSelectedDayChange(null, calendar.get(Calendar.YEAR), 
					calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			break;
		case R.id.btn_prev_day:
			if(date == null)
				return;
			calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.MONTH, -1);
			updateDate(calendar.getTime());
			if(dateChangeListener == null)
				return;
			dateChangeListener.onSelectedDayChange(null, calendar.get(Calendar.YEAR), 
					calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			break;
		}
	}
	
	public void setDate(Date date) {
		updateDate(date);
	}
	
	public void setDateFormat(DateFormat df) {
		if(df == null)
			df = new SimpleDateFormat("LLLL yyyy", DateRangeStore.instance.getLocale());
		this.dateFormat = df;
		if(dateText != null && date != null)
			dateText.setText(dateFormat.format(date).toUpperCase());
	}
	
	public void setOnDateChangedListener(CalendarView.OnDateChangeListener listener) {
		this.dateChangeListener = listener;
	}
	
	public void setTextAlpha(float alpha) {
		if(dateText != null)
			dateText.setAlpha(alpha);
	}
}
