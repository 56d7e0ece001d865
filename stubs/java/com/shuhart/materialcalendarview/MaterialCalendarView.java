// Stand-in for the shuhart material-calendarview library (not served by Maven Central): only the members this app calls.
package com.shuhart.materialcalendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shuhart.materialcalendarview.draw.DayDrawData;
import com.shuhart.materialcalendarview.draw.DayDrawDelegate;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A month grid (six weeks of seven days, from the locale's first day of the week) under a title
 * with arrows to the previous and next month; with paging enabled a horizontal swipe turns the
 * month too. Tapping a day selects it according to the selection mode: SINGLE keeps one day,
 * MULTIPLE toggles days, RANGE takes a first day and then a second one, selecting every day between
 * (onRangeSelected); a third tap starts again.
 */
public class MaterialCalendarView extends LinearLayout {
    public static final int SELECTION_MODE_NONE = 0;
    public static final int SELECTION_MODE_SINGLE = 1;
    public static final int SELECTION_MODE_MULTIPLE = 2;
    public static final int SELECTION_MODE_RANGE = 3;

    private static final int WEEKS = 6;

    private final List<OnDateSelectedListener> dateListeners = new ArrayList<>();
    private final List<OnMonthChangedListener> monthListeners = new ArrayList<>();
    private final List<OnRangeSelectedListener> rangeListeners = new ArrayList<>();
    private final List<CalendarDay> selectedDates = new ArrayList<>();
    private final List<DayView> dayViews = new ArrayList<>();
    private final LinearLayout titleBar;
    private final TextView titleView;
    private final TextView previousView;
    private final TextView nextView;
    private final LinearLayout weekDayRow;
    private final int firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
    private final int touchSlop;
    private CharSequence[] weekDayLabels = new DateFormatSymbols().getShortWeekdays();
    private CalendarDay currentMonth;
    private int selectionMode = SELECTION_MODE_SINGLE;
    private boolean pagingEnabled = true;
    private final DefaultDayDrawDelegate defaultDelegate = new DefaultDayDrawDelegate(this);
    private DayDrawDelegate dayDrawDelegate = defaultDelegate;
    private float downX;
    private float downY;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int tileHeight = dp(44);

        titleBar = new LinearLayout(context);
        titleBar.setOrientation(HORIZONTAL);
        previousView = arrow(context, "\u2039");
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        nextView = arrow(context, "\u203A");
        titleBar.addView(previousView, new LayoutParams(tileHeight, tileHeight));
        titleBar.addView(titleView, new LayoutParams(0, tileHeight, 1));
        titleBar.addView(nextView, new LayoutParams(tileHeight, tileHeight));
        previousView.setOnClickListener(v -> goToPrevious());
        nextView.setOnClickListener(v -> goToNext());
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        weekDayRow = new LinearLayout(context);
        for (int i = 0; i < 7; i++) {
            TextView label = new TextView(context);
            label.setGravity(Gravity.CENTER);
            label.setTextColor(0x8A000000);
            weekDayRow.addView(label, new LayoutParams(0, dp(32), 1));
        }
        addView(weekDayRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        for (int w = 0; w < WEEKS; w++) {
            LinearLayout row = new LinearLayout(context);
            for (int d = 0; d < 7; d++) {
                DayView dayView = new DayView(context, this);
                dayView.setOnClickListener(v -> onDayClicked((DayView) v));
                row.addView(dayView, new LayoutParams(0, tileHeight, 1));
                dayViews.add(dayView);
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        updateWeekDayLabels();
        showMonth(CalendarDay.today(), false);
    }

    private TextView arrow(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        return view;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void addOnDateChangedListener(OnDateSelectedListener listener) {
        dateListeners.add(listener);
    }

    public void addOnMonthChangedListener(OnMonthChangedListener listener) {
        monthListeners.add(listener);
    }

    public void addOnRangeSelectedListener(OnRangeSelectedListener listener) {
        rangeListeners.add(listener);
    }

    public int getSelectionMode() {
        return selectionMode;
    }

    /** Changing the mode clears the selection. */
    public void setSelectionMode(int mode) {
        if (mode != selectionMode) {
            selectionMode = mode;
            clearSelection();
        }
    }

    public void setMonthIndicatorVisible(boolean visible) {
        titleBar.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
        previousView.setVisibility(enabled ? VISIBLE : INVISIBLE);
        nextView.setVisibility(enabled ? VISIBLE : INVISIBLE);
    }

    /** Labels by Calendar.DAY_OF_WEEK - 1 (Sunday first); with no label at all the row is hidden. */
    public void setWeekDayLabels(CharSequence[] labels) {
        CharSequence[] shifted = new CharSequence[8];
        System.arraycopy(labels, 0, shifted, 1, Math.min(7, labels.length));
        weekDayLabels = shifted;
        updateWeekDayLabels();
    }

    private void updateWeekDayLabels() {
        boolean any = false;
        for (int i = 0; i < 7; i++) {
            int dayOfWeek = (firstDayOfWeek - 1 + i) % 7 + 1;
            CharSequence label = dayOfWeek < weekDayLabels.length ? weekDayLabels[dayOfWeek] : null;
            any |= label != null && label.length() > 0;
            ((TextView) weekDayRow.getChildAt(i)).setText(label == null ? "" : label);
        }
        weekDayRow.setVisibility(any ? VISIBLE : GONE);
    }

    public void setSelectionRangeColor(int color) {
        defaultDelegate.rangePaint.setColor(color);
        invalidateDays();
    }

    public DayDrawDelegate getDayDrawDelegate() {
        return dayDrawDelegate;
    }

    public void setDayDrawDelegate(DayDrawDelegate delegate) {
        dayDrawDelegate = delegate == null ? defaultDelegate : delegate;
        for (int i = 0; i < dayViews.size(); i++) {
            if (dayViews.get(i).getDate() != null) {
                dayDrawDelegate.onDayBind(i);
            }
        }
        invalidateDays();
    }

    /** The first day of the shown month. */
    public CalendarDay getCurrentDate() {
        return currentMonth;
    }

    public void setCurrentDate(CalendarDay day) {
        setCurrentDate(day, true);
    }

    /**
     * useSmoothScroll is ignored in this stub and the new month simply replaces the grid, while
     * the library uses the flag to choose an animated page turn.
     */
    public void setCurrentDate(CalendarDay day, boolean useSmoothScroll) {
        if (day != null) {
            showMonth(day, true);
        }
    }

    public void goToPrevious() {
        showMonth(new CalendarDay(currentMonth.getYear(), currentMonth.getMonth() - 1, 1), true);
    }

    public void goToNext() {
        showMonth(new CalendarDay(currentMonth.getYear(), currentMonth.getMonth() + 1, 1), true);
    }

    /** The selected days, in ascending order. */
    public List<CalendarDay> getSelectedDates() {
        return Collections.unmodifiableList(new ArrayList<>(selectedDates));
    }

    public void clearSelection() {
        selectedDates.clear();
        invalidateDays();
    }

    /** Selects only this day (null clears the selection). */
    public void setSelectedDate(CalendarDay day) {
        selectedDates.clear();
        setDateSelected(day, true);
    }

    public void setDateSelected(CalendarDay day, boolean selected) {
        if (day != null) {
            selectedDates.remove(day);
            if (selected) {
                selectedDates.add(day);
                Collections.sort(selectedDates);
            }
        }
        invalidateDays();
    }

    /** Selects every day from one to the other, in either order, and tells the range listeners. */
    public void selectRange(CalendarDay from, CalendarDay to) {
        if (from == null || to == null) {
            return;
        }
        selectedDates.clear();
        selectedDates.addAll(daysBetween(from, to));
        invalidateDays();
        dispatchRange();
    }

    private static List<CalendarDay> daysBetween(CalendarDay a, CalendarDay b) {
        CalendarDay first = a.isAfter(b) ? b : a;
        CalendarDay last = a.isAfter(b) ? a : b;
        List<CalendarDay> days = new ArrayList<>();
        Calendar calendar = first.getCalendar();
        for (CalendarDay day = first; !day.isAfter(last); day = new CalendarDay(calendar)) {
            days.add(day);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    void onDayClicked(DayView view) {
        CalendarDay day = view.getDate();
        if (day == null) {
            return;
        }
        boolean wasSelected = selectedDates.contains(day);
        switch (selectionMode) {
            case SELECTION_MODE_SINGLE:
                selectedDates.clear();
                setDateSelected(day, true);
                dispatchDate(day, true);
                break;
            case SELECTION_MODE_MULTIPLE:
                setDateSelected(day, !wasSelected);
                dispatchDate(day, !wasSelected);
                break;
            case SELECTION_MODE_RANGE:
                if (selectedDates.size() == 1 && !wasSelected) {
                    selectedDates.addAll(daysBetween(selectedDates.remove(0), day));
                    invalidateDays();
                    dispatchRange();
                } else if (selectedDates.size() == 1) {
                    clearSelection();
                    dispatchDate(day, false);
                } else {
                    selectedDates.clear();
                    setDateSelected(day, true);
                    dispatchDate(day, true);
                }
                break;
            default:
                break;
        }
    }

    private void dispatchDate(CalendarDay day, boolean selected) {
        for (OnDateSelectedListener listener : new ArrayList<>(dateListeners)) {
            listener.onDateSelected(this, day, selected);
        }
    }

    private void dispatchRange() {
        List<CalendarDay> days = getSelectedDates();
        for (OnRangeSelectedListener listener : new ArrayList<>(rangeListeners)) {
            listener.onRangeSelected(this, days);
        }
    }

    private void showMonth(CalendarDay day, boolean notify) {
        Calendar month = day.getCalendar();
        month.set(Calendar.DAY_OF_MONTH, 1);
        CalendarDay first = new CalendarDay(month);
        boolean changed = !first.equals(currentMonth);
        currentMonth = first;
        String title = new SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(month.getTime());
        titleView.setText(title.isEmpty() ? title : title.substring(0, 1).toUpperCase(Locale.getDefault()) + title.substring(1));

        int offset = (month.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        int length = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < dayViews.size(); i++) {
            int dayOfMonth = i - offset + 1;
            DayView view = dayViews.get(i);
            if (view.getDate() != null) {
                dayDrawDelegate.onDayRecycle(i);
            }
            view.setDate(dayOfMonth >= 1 && dayOfMonth <= length
                    ? new CalendarDay(first.getYear(), first.getMonth(), dayOfMonth) : null);
            if (view.getDate() != null) {
                dayDrawDelegate.onDayBind(i);
            }
        }
        if (changed && notify) {
            for (OnMonthChangedListener listener : new ArrayList<>(monthListeners)) {
                listener.onMonthChanged(this, first);
            }
        }
    }

    private void invalidateDays() {
        for (DayView view : dayViews) {
            view.invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!pagingEnabled) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(event.getX() - downX);
            if (dx > touchSlop && dx > Math.abs(event.getY() - downY)) {
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pagingEnabled) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                if (Math.abs(dx) > Math.max(touchSlop, getWidth() / 5f)) {
                    if (dx < 0) {
                        goToNext();
                    } else {
                        goToPrevious();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /** Circle under a selected day; a selected range is joined by a band in the range colour. */
    private static final class DefaultDayDrawDelegate implements DayDrawDelegate {
        private final MaterialCalendarView calendarView;
        final Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        DefaultDayDrawDelegate(MaterialCalendarView calendarView) {
            this.calendarView = calendarView;
            selectionPaint.setColor(Color.GRAY);
            rangePaint.setColor(Color.LTGRAY);
        }

        @Override
        public void onDayBind(int index) {
        }

        @Override
        public void onDayRecycle(int index) {
        }

        @Override
        public void drawDay(Canvas canvas, DayDrawData data, DayView dayView) {
            List<CalendarDay> selected = calendarView.selectedDates;
            CalendarDay day = dayView.getDate();
            int index = selected.indexOf(day);
            if (index < 0) {
                dayView.setChecked(false);
                return;
            }
            boolean range = calendarView.selectionMode == SELECTION_MODE_RANGE && selected.size() > 1;
            boolean first = index == 0;
            boolean last = index == selected.size() - 1;
            if (range) {
                canvas.drawRect(first ? data.firstRect : last ? data.lastRect : data.rangeRect, rangePaint);
            }
            if (!range || first || last) {
                canvas.drawCircle(data.cx, data.cy, data.radius, selectionPaint);
                dayView.setChecked(true);
            } else {
                dayView.setChecked(false);
            }
        }
    }
}
