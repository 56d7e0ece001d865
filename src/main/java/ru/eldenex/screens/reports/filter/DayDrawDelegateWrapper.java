/*
 * Changes how the month calendars draw day cells by forwarding bind, recycle and draw calls to the
 * calendar's previous delegate, which is taken from the view at construction. today is fixed once,
 * when the wrapper is made, so a day counts as today only when its Date equals that instant
 * exactly.
 */
package ru.eldenex.screens.reports.filter;

import android.graphics.Canvas;
import android.graphics.Typeface;

import app.util2.AppUtils;

import com.shuhart.materialcalendarview.DayView;


import com.shuhart.materialcalendarview.MaterialCalendarView;

import java.util.Calendar;
import com.shuhart.materialcalendarview.draw.DayDrawDelegate;
import com.shuhart.materialcalendarview.draw.DayDrawData;

// Wraps the calendar's default delegate and draws today's date in bold.
public final class DayDrawDelegateWrapper implements DayDrawDelegate {
  public final DayDrawDelegate delegate;
  public Calendar today;

  public DayDrawDelegateWrapper(MaterialCalendarView cw) {
    this.delegate = cw.getDayDrawDelegate();
    Calendar today = Calendar.getInstance();
    today = AppUtils.startOfDay(today);
    this.today = today;
  }

  @Override
  public void onDayBind(int reusableIndex) {
    delegate.onDayBind(reusableIndex);
  }

  @Override
  public void onDayRecycle(int reusableIndex) {
    delegate.onDayRecycle(reusableIndex);
  }

  @Override
  public void drawDay(Canvas canvas, DayDrawData bounds, DayView day) {
    if (today.getTimeInMillis() == day.getDate().getDate().getTime()) {
      // Bold is set before delegating, so the default drawing uses it.
      day.setTypeface(null, Typeface.BOLD);
    }
    delegate.drawDay(canvas, bounds, day);
  }
}
