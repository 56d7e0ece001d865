/*
 * Day picker that shows one formatted date between previous and next buttons. The buttons move the
 * held Date by one day through updateDate, which refreshes the label. The new day is then reported
 * to an optional CalendarView.OnDateChangeListener. setDateFormat and updateDate share the date
 * and dateFormat fields, and each writes the label only when the other field is already set. The
 * constructor starts on the current time.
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

public class HorizontalDatePicker extends RelativeLayout implements View.OnClickListener {
	
	public TransparentImageButton prevButton;
	public TransparentImageButton nextButton;
	public TextView dateText;
	public DateFormat dateFormat;
	public Date date;
	public CalendarView.OnDateChangeListener dateChangeListener;
	
	public HorizontalDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(getContext(), R.layout.horizontal_date_picker, this);
		
		prevButton = findViewById(R.id.btn_prev_day);
		nextButton = findViewById(R.id.btn_next_day);
		dateText = findViewById(R.id.tv_date);
		
		// dateFormat is still null here, so the default pattern is built with DateRangeStore's
		// locale; date is null too, so no text is written yet.
		setDateFormat(dateFormat);
		
		// date is null at this point, so setDate receives null and updateDate substitutes the
		// current time, which also writes the first label.
		Date today = this.date;
		this.date = null;
		setDate(today);
		
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		dateText.setOnClickListener(new DatePickerClickListener(this));
	}
	
	public final void updateDate(Date newDate) {
		// A null argument means now, and an equal Date returns early, so repeated calls with the
		// same value leave the label untouched.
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
			calendar.add(Calendar.DATE, 1);
			updateDate(calendar.getTime());
			if(dateChangeListener == null)
				return;
			// The CalendarView argument is null and the month is Calendar's zero-based value, so a
			// day in December is reported with month 11.
			dateChangeListener.onSelectedDayChange(null, calendar.get(Calendar.YEAR), 
					calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			break;
		case R.id.btn_prev_day:
			if(date == null)
				return;
			calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.DATE, -1);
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
			df = new SimpleDateFormat("EEEE, dd MMMM yyyy", DateRangeStore.instance.getLocale());
		this.dateFormat = df;
		if(dateText != null && date != null)
			dateText.setText(dateFormat.format(date).toUpperCase());
	}
	
	public void setOnDateChangedListener(CalendarView.OnDateChangeListener listener) {
		this.dateChangeListener = listener;
	}
	
	public void setOnDateClickListener(OnDateClickListener listener) {
		this.dateClickListener = listener;
	}
	
	public void setTextAlpha(float alpha) {
		if(dateText != null)
			dateText.setAlpha(alpha);
	}
	
	public OnDateClickListener dateClickListener;
	
	public interface OnDateClickListener {
		
	}
}
