// Stand-in for the shuhart material-calendarview library (not served by Maven Central): only the members this app calls.
package com.shuhart.materialcalendarview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.CheckedTextView;

import com.shuhart.materialcalendarview.draw.DayDrawData;

/**
 * One cell of the month grid: shows its day number; the calendar's DayDrawDelegate paints the
 * background (selection) under it. A cell outside the shown month has no date and is hidden.
 */
@SuppressLint("ViewConstructor")
public class DayView extends CheckedTextView {
    private final MaterialCalendarView calendarView;
    private final DayDrawData drawData = new DayDrawData();
    private CalendarDay date;

    DayView(Context context, MaterialCalendarView calendarView) {
        super(context);
        this.calendarView = calendarView;
        setGravity(Gravity.CENTER);
        setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{Color.WHITE, 0xDE000000}));
    }

    /** The day shown, or null for a cell outside the month. */
    public CalendarDay getDate() {
        return date;
    }

    void setDate(CalendarDay date) {
        this.date = date;
        setText(date == null ? "" : String.valueOf(date.getDay()));
        setVisibility(date == null ? INVISIBLE : VISIBLE);
        setChecked(false);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (date != null) {
            drawData.set(getWidth(), getHeight());
            calendarView.getDayDrawDelegate().drawDay(canvas, drawData, this);
        }
        super.onDraw(canvas);
    }
}
