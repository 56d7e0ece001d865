/*
 * Shows one date as two labels inflated from view_horizontal_weekday: the short weekday name and
 * the two-digit day of month, both formatted in the locale held by DateRangeStore.instance.
 */
package ru.dalvetix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.core.DateRangeStore;

import ru.dalvetix.R;

public class HorizontalWeekdayView extends LinearLayout {
    public TextView weekdayText;
    public TextView dayText;
    
    /**
     * Both formatters are rebuilt on each call, so a locale change in the store shows up on the
     * next setDate; a date on the 5th shows "05" as the day.
     */
    public void setDate(Date date) {
        DateFormat weekdayFormat = new SimpleDateFormat("EE", DateRangeStore.instance.getLocale());
        DateFormat dayFormat = new SimpleDateFormat("dd", DateRangeStore.instance.getLocale());
        weekdayText.setText(weekdayFormat.format(date));
        dayText.setText(dayFormat.format(date));
    }
    
    public HorizontalWeekdayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.view_horizontal_weekday, this);
        weekdayText = (TextView)findViewById(R.id.horizontal_weekday);
        dayText = (TextView)findViewById(R.id.horizontal_day);
    }
}
