// Stand-in for square's android-times-square (the app calls members of a customised copy that no served version has): only the members this app calls.
package com.squareup.timessquare;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A scrolling list of months between a first (inclusive) and a last (exclusive) date. Each month
 * shows its weeks as rows of day cells. A tap picks a day (or tells the invalid-date listener
 * when the day cannot be picked), a long press goes to the long-click listener. The app writes
 * into the cells (labels, session counts, free time) through getRawCells and redraws with
 * refresh.
 */
public class CalendarPickerView extends ListView {

    public enum SelectionMode {
        SINGLE, MULTIPLE, RANGE
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);

        void onDateUnselected(Date date);
    }

    public interface OnInvalidDateSelectedListener {
        void onInvalidDateSelected(Date date);
    }

    public interface DateSelectableFilter {
        boolean isDateSelectable(Date date);
    }

    public interface OnDateLongClickListener {
        void onDateLongClick(Date date);
    }

    /** A cell with the index of the month it was found in. */
    public static class MonthCellWithMonthIndex {
        public final MonthCellDescriptor cell;
        public final int monthIndex;

        public MonthCellWithMonthIndex(MonthCellDescriptor cell, int monthIndex) {
            this.cell = cell;
            this.monthIndex = monthIndex;
        }
    }

    public final List<MonthDescriptor> months = new ArrayList<>();
    /** Months, each as weeks of seven cells. */
    public final List<List<List<MonthCellDescriptor>>> cells = new ArrayList<>();
    public final List<MonthCellDescriptor> selectedCells = new ArrayList<>();
    public final List<Calendar> selectedCals = new ArrayList<>();
    public final List<MonthCellDescriptor> highlightedCells = new ArrayList<>();
    public final List<Calendar> highlightedCals = new ArrayList<>();
    /** Sessions per day, written by the month screen. */
    public final Map<Date, Integer> eventCounts = new HashMap<>();
    public Locale locale = Locale.getDefault();
    public SelectionMode selectionMode = SelectionMode.SINGLE;
    public boolean pastDisabled;

    private final MonthAdapter adapter = new MonthAdapter();
    private Calendar minCal;
    private Calendar maxCal;
    private OnDateSelectedListener dateListener;
    private OnInvalidDateSelectedListener invalidDateListener;
    private DateSelectableFilter selectableFilter;
    private OnDateLongClickListener longClickListener;
    private List<CalendarCellDecorator> decorators;

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setDividerHeight(0);
    }

    public FluentInitializer init(Date minDate, Date maxDate, Locale locale) {
        if (minDate == null || maxDate == null || !minDate.before(maxDate)) {
            throw new IllegalArgumentException("minDate must be before maxDate: " + minDate + " " + maxDate);
        }
        this.locale = locale;
        selectionMode = SelectionMode.SINGLE;
        selectedCells.clear();
        selectedCals.clear();
        highlightedCells.clear();
        highlightedCals.clear();
        months.clear();
        cells.clear();
        minCal = startOfDay(minDate);
        maxCal = startOfDay(maxDate);
        Calendar lastDay = (Calendar) maxCal.clone();
        lastDay.add(Calendar.DAY_OF_YEAR, -1);
        SimpleDateFormat titleFormat = new SimpleDateFormat("LLLL yyyy", locale);
        Calendar month = (Calendar) minCal.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        while (!month.after(lastDay)) {
            Date first = month.getTime();
            String title = titleFormat.format(first);
            MonthDescriptor descriptor = new MonthDescriptor(month.get(Calendar.MONTH), month.get(Calendar.YEAR), first,
                    title.substring(0, 1).toUpperCase(locale) + title.substring(1));
            months.add(descriptor);
            cells.add(buildMonthCells(descriptor));
            month.add(Calendar.MONTH, 1);
        }
        if (getAdapter() == null) {
            setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
        return new FluentInitializer();
    }

    public FluentInitializer init(Date minDate, Date maxDate) {
        return init(minDate, maxDate, Locale.getDefault());
    }

    public class FluentInitializer {
        public FluentInitializer inMode(SelectionMode mode) {
            selectionMode = mode;
            refresh();
            return this;
        }

        public FluentInitializer withSelectedDate(Date date) {
            return withSelectedDates(Arrays.asList(date));
        }

        public FluentInitializer withSelectedDates(Collection<Date> dates) {
            for (Date date : dates) {
                selectDate(date);
            }
            if (!dates.isEmpty()) {
                scrollToDate(dates.iterator().next());
            }
            return this;
        }
    }

    private List<List<MonthCellDescriptor>> buildMonthCells(MonthDescriptor month) {
        Calendar today = startOfDay(new Date());
        Calendar cal = Calendar.getInstance(locale);
        cal.setTime(month.date);
        int offset = (cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek() + 7) % 7;
        cal.add(Calendar.DAY_OF_MONTH, -offset);
        List<List<MonthCellDescriptor>> weeks = new ArrayList<>();
        while (weeks.isEmpty() || (cal.get(Calendar.MONTH) == month.month && cal.get(Calendar.YEAR) == month.year)) {
            List<MonthCellDescriptor> week = new ArrayList<>(7);
            for (int i = 0; i < 7; i++) {
                Date date = cal.getTime();
                boolean current = cal.get(Calendar.MONTH) == month.month && cal.get(Calendar.YEAR) == month.year;
                boolean isToday = sameDate(cal, today);
                week.add(new MonthCellDescriptor(date, current, current && isSelectable(date), false,
                        isToday, false, cal.get(Calendar.DAY_OF_MONTH)));
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }
            weeks.add(week);
        }
        return weeks;
    }

    private boolean isSelectable(Date date) {
        if (minCal == null || date.before(minCal.getTime()) || !date.before(maxCal.getTime())) {
            return false;
        }
        if (pastDisabled && date.before(startOfDay(new Date()).getTime())) {
            return false;
        }
        return selectableFilter == null || selectableFilter.isDateSelectable(date);
    }

    private void updateSelectable() {
        for (List<List<MonthCellDescriptor>> month : cells) {
            for (List<MonthCellDescriptor> week : month) {
                for (MonthCellDescriptor cell : week) {
                    cell.selectable = cell.currentMonth && isSelectable(cell.date);
                }
            }
        }
    }

    public List<List<List<MonthCellDescriptor>>> getRawCells() {
        return cells;
    }

    /** The cell of this day in its own month, or null when the day is not shown. */
    public MonthCellWithMonthIndex getMonthCellWithIndexByDate(Date date) {
        Calendar searched = Calendar.getInstance(locale);
        searched.setTime(date);
        Calendar actual = Calendar.getInstance(locale);
        for (int index = 0; index < cells.size(); index++) {
            for (List<MonthCellDescriptor> week : cells.get(index)) {
                for (MonthCellDescriptor cell : week) {
                    actual.setTime(cell.date);
                    if (cell.currentMonth && sameDate(actual, searched)) {
                        return new MonthCellWithMonthIndex(cell, index);
                    }
                }
            }
        }
        return null;
    }

    public boolean selectDate(Date date) {
        MonthCellWithMonthIndex found = getMonthCellWithIndexByDate(date);
        if (found == null || !found.cell.selectable) {
            return false;
        }
        if (selectionMode == SelectionMode.SINGLE) {
            clearSelection();
        }
        found.cell.selected = true;
        selectedCells.add(found.cell);
        selectedCals.add(startOfDay(found.cell.date));
        refresh();
        return true;
    }

    private void clearSelection() {
        for (MonthCellDescriptor cell : selectedCells) {
            cell.selected = false;
        }
        selectedCells.clear();
        selectedCals.clear();
    }

    public void clearSelectedDates() {
        clearSelection();
        refresh();
    }

    public Date getSelectedDate() {
        return selectedCals.isEmpty() ? null : selectedCals.get(0).getTime();
    }

    public List<Date> getSelectedDates() {
        List<Date> dates = new ArrayList<>();
        for (MonthCellDescriptor cell : selectedCells) {
            dates.add(cell.date);
        }
        return dates;
    }

    public void highlightDates(Collection<Date> dates) {
        for (Date date : dates) {
            MonthCellWithMonthIndex found = getMonthCellWithIndexByDate(date);
            if (found != null && !found.cell.highlighted) {
                found.cell.highlighted = true;
                highlightedCells.add(found.cell);
                highlightedCals.add(startOfDay(date));
            }
        }
        refresh();
    }

    public void clearHighlightedDates() {
        for (MonthCellDescriptor cell : highlightedCells) {
            cell.highlighted = false;
        }
        highlightedCells.clear();
        highlightedCals.clear();
        refresh();
    }

    /** Days before today can no longer be picked (or can again). */
    public void setPastDisabled(boolean disabled) {
        pastDisabled = disabled;
        updateSelectable();
        refresh();
    }

    public boolean scrollToDate(Date date) {
        Calendar cal = Calendar.getInstance(locale);
        cal.setTime(date);
        for (int index = 0; index < months.size(); index++) {
            MonthDescriptor month = months.get(index);
            if (month.month == cal.get(Calendar.MONTH) && month.year == cal.get(Calendar.YEAR)) {
                final int position = index;
                post(() -> setSelection(position));
                return true;
            }
        }
        return false;
    }

    public boolean scrollToToday() {
        return scrollToDate(new Date());
    }

    /** Draws the cells again from their descriptors. */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    public void setOnInvalidDateSelectedListener(OnInvalidDateSelectedListener listener) {
        invalidDateListener = listener;
    }

    public void setDateSelectableFilter(DateSelectableFilter filter) {
        selectableFilter = filter;
        updateSelectable();
        refresh();
    }

    public void setOnDateLongClickListener(OnDateLongClickListener listener) {
        longClickListener = listener;
    }

    public void setDecorators(List<CalendarCellDecorator> decorators) {
        this.decorators = decorators;
        refresh();
    }

    public List<CalendarCellDecorator> getDecorators() {
        return decorators;
    }

    public static boolean sameDate(Calendar cal, Calendar other) {
        return cal.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && cal.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }

    private Calendar startOfDay(Date date) {
        Calendar cal = Calendar.getInstance(locale);
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    void onCellClicked(MonthCellDescriptor cell) {
        if (!cell.currentMonth) {
            return;
        }
        if (!cell.selectable) {
            if (invalidDateListener != null) {
                invalidDateListener.onInvalidDateSelected(cell.date);
            }
            return;
        }
        if (selectionMode != SelectionMode.SINGLE && cell.selected) {
            cell.selected = false;
            selectedCells.remove(cell);
            for (int i = selectedCals.size() - 1; i >= 0; i--) {
                if (selectedCals.get(i).getTime().equals(startOfDay(cell.date).getTime())) {
                    selectedCals.remove(i);
                }
            }
            refresh();
            if (dateListener != null) {
                dateListener.onDateUnselected(cell.date);
            }
            return;
        }
        selectDate(cell.date);
        if (dateListener != null) {
            dateListener.onDateSelected(cell.date);
        }
    }

    boolean onCellLongClicked(MonthCellDescriptor cell) {
        if (!cell.currentMonth || longClickListener == null) {
            return false;
        }
        longClickListener.onDateLongClick(cell.date);
        return true;
    }

    private final class MonthAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return months.size();
        }

        @Override
        public Object getItem(int position) {
            return months.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            LinearLayout monthView = new LinearLayout(context);
            monthView.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(context);
            title.setGravity(Gravity.CENTER);
            title.setTextColor(Color.BLACK);
            title.setTextSize(18);
            title.setText(months.get(position).label);
            monthView.addView(title);
            LinearLayout header = new LinearLayout(context);
            Calendar day = Calendar.getInstance(locale);
            day.set(Calendar.DAY_OF_WEEK, day.getFirstDayOfWeek());
            SimpleDateFormat weekdayFormat = new SimpleDateFormat("EE", locale);
            for (int i = 0; i < 7; i++) {
                TextView name = new TextView(context);
                name.setGravity(Gravity.CENTER);
                name.setText(weekdayFormat.format(day.getTime()));
                header.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                day.add(Calendar.DAY_OF_WEEK, 1);
            }
            monthView.addView(header);
            for (List<MonthCellDescriptor> week : cells.get(position)) {
                LinearLayout row = new LinearLayout(context);
                for (final MonthCellDescriptor cell : week) {
                    CalendarCellView cellView = new CalendarCellView(context);
                    cellView.bind(cell);
                    if (decorators != null && cell.currentMonth) {
                        for (CalendarCellDecorator decorator : decorators) {
                            decorator.decorate(cellView, cell.date);
                        }
                    }
                    cellView.setOnClickListener(v -> onCellClicked(cell));
                    cellView.setOnLongClickListener(v -> onCellLongClicked(cell));
                    row.addView(cellView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                }
                monthView.addView(row);
            }
            return monthView;
        }
    }
}
