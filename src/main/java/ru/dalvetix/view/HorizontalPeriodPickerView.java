/*
 * Picker for a day, week, month or year period, held as a start and end in milliseconds. The mode
 * comes from the view's first styled attribute. It chooses the label pattern and the unit by which
 * prev and next shift both ends together. After each shift, setPeriod redraws the label and the
 * optional PeriodChangeListener receives the new bounds. Day mode shows only the start, while
 * other modes show the start through the day before the end.
 */
package ru.dalvetix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.core.DateRangeStore;

import ru.dalvetix.R;

import app.period.PeriodChangeListener;

public class HorizontalPeriodPickerView extends RelativeLayout implements View.OnClickListener {
	
	public PeriodMode mode = PeriodMode.PERIOD_MODE_DAY;
	public long startMillis = System.currentTimeMillis();
	public long endMillis = System.currentTimeMillis();
	public TransparentImageButton prevButton;
	public TransparentImageButton nextButton;
	public TextView dateText;
	public PeriodChangeListener periodListener;
	public SimpleDateFormat format;
	
	
	
	public HorizontalPeriodPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray attrs1 = getContext().obtainStyledAttributes(attrs, R.styleable.HorizontalPeriodPickerView, 0, 0);
		
		// Attribute index 0 holds the mode ordinal and defaults to DAY; a stored value outside 0–3
		// makes values()[...] throw ArrayIndexOutOfBoundsException. setMode runs before inflation,
		// so dateText is null and only format is set.
		setMode(PeriodMode.values()[attrs1.getInt(0, mode.ordinal())]);
		
		attrs1.recycle();
		
		inflate(getContext(), R.layout.horizontal_date_picker, this);
		
		prevButton = findViewById(R.id.btn_prev_day);
		nextButton = findViewById(R.id.btn_next_day);
		dateText = findViewById(R.id.tv_date);
		
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		
		// Called again after inflation because the earlier setMode ran while dateText was null and
		// could not draw the label.
		setDateFormat(format);
		setPeriod(startMillis, endMillis);
	}
	
	/**
	 * The df argument is not read: the pattern depends only on mode, with weekday plus date for
	 * DAY and plain date for the range modes.
	 */
	public void setDateFormat(DateFormat df) {
		if(mode == PeriodMode.PERIOD_MODE_DAY)
			this.format = new SimpleDateFormat("EEEE, dd MMMM yyyy", DateRangeStore.instance.getLocale());
		else
			this.format = new SimpleDateFormat("dd MMMM yyyy", DateRangeStore.instance.getLocale());
		if(dateText != null)
			dateText.setText(getDisplayString());
	}
	
	private String getDisplayString() {
		String diplayString;
		if(mode == PeriodMode.PERIOD_MODE_DAY) {
			diplayString = format.format(new Date(startMillis));
		} else {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(endMillis);
			// endMillis is treated as exclusive, so the shown end is one day earlier. A month
			// starting on the 1st with its end on the 1st of the next month reads as the 1st
			// through the last day.
			cal.add(Calendar.DATE, -1);
			diplayString = new StringBuilder(format.format(new Date(startMillis)))
				.append(" - ")
				.append(format.format(cal.getTime()))
				.toString();
		}
		return diplayString.toUpperCase();
	}
	
	public final void setPeriod(long start, long end) {
		this.startMillis = start;
		this.endMillis = end;
		
		if(dateText != null && format != null)
			dateText.setText(getDisplayString());
	}
	
	public Date getEndDate() {
		return new Date(endMillis);
	}
	
	public PeriodMode getMode() {
		return mode;
	}
	
	public Date getStartDate() {
		return new Date(startMillis);
	}
	
	@Override
	public void onClick(View view) {
		// Both bounds are moved by the same unit for the current mode, and the listener then
		// receives the values just stored.
		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		cal1.setTimeInMillis(startMillis);
		cal2.setTimeInMillis(endMillis);
		switch(view.getId()){
		case R.id.btn_next_day:
			switch(mode){
			case PERIOD_MODE_DAY:
				cal1.add(Calendar.DATE, 1);
				cal2.add(Calendar.DATE, 1);
				break;
			case PERIOD_MODE_MONTH:
				cal1.add(Calendar.MONTH, 1);
				cal2.add(Calendar.MONTH, 1);
				break;
			case PERIOD_MODE_WEEK:
				cal1.add(Calendar.WEEK_OF_YEAR, 1);
				cal2.add(Calendar.WEEK_OF_YEAR, 1);
				break;
			case PERIOD_MODE_YEAR:
				cal1.add(Calendar.YEAR, 1);
				cal2.add(Calendar.YEAR, 1);
				break;
			default:
				break;
			}
			setPeriod(cal1.getTimeInMillis(), cal2.getTimeInMillis());
			if(periodListener == null)
				return;
			periodListener.onPeriodChanged(cal1.getTimeInMillis(), cal2.getTimeInMillis());
			break;
		case R.id.btn_prev_day:
			switch(mode){
			case PERIOD_MODE_DAY:
				cal1.add(Calendar.DATE, -1);
				cal2.add(Calendar.DATE, -1);
				break;
			case PERIOD_MODE_MONTH:
				cal1.add(Calendar.MONTH, -1);
				cal2.add(Calendar.MONTH, -1);
				break;
			case PERIOD_MODE_WEEK:
				cal1.add(Calendar.WEEK_OF_YEAR, -1);
				cal2.add(Calendar.WEEK_OF_YEAR, -1);
				break;
			case PERIOD_MODE_YEAR:
				cal1.add(Calendar.YEAR, -1);
				cal2.add(Calendar.YEAR, -1);
				break;
			default:
				break;
			}
			setPeriod(cal1.getTimeInMillis(), cal2.getTimeInMillis());
			if(periodListener == null)
				return;
			periodListener.onPeriodChanged(cal1.getTimeInMillis(), cal2.getTimeInMillis());
			break;
		}
	}
	
	public void setMode(PeriodMode mode) {
		this.mode = mode;
		setDateFormat(format);
		setPeriod(startMillis, endMillis);
	}
	
	public void setOnPeriodChangedListener(PeriodChangeListener listener){
		this.periodListener = listener;
	}
	
	public static enum PeriodMode {
		PERIOD_MODE_DAY,
		PERIOD_MODE_WEEK,
		PERIOD_MODE_MONTH,
		PERIOD_MODE_YEAR
	}
}
