/*
 * Lets the user pick a report period, starting from a DateRange passed in the launching intent,
 * and keeps the result in selectedRange. A horizontal selector offers preset periods, and a
 * ListView shows one calendar per month from January 2015 on. The selector, the tap listeners in
 * each month row and getView all read and write the same startDate, endDate and selectedRange
 * fields. Each change ends in updateSaveButton, which enables saving only when the range differs
 * from the one received. Close and save clicks go to listener classes given this activity and a
 * number.
 */
package ru.eldenex.screens.reports.filter;

import helpers.ViewInflater;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.dashboard.listeners.DashboardClickListener;
import app.reports.income.DateRange;
import app.core.DateRangeStore;
import app.util2.AppUtils;

import activity.HeaderSecondaryActivity;


import clicks.ClickDispatcher;

import com.shuhart.materialcalendarview.CalendarDay;
import com.shuhart.materialcalendarview.MaterialCalendarView;
import com.shuhart.materialcalendarview.OnDateSelectedListener;
import com.shuhart.materialcalendarview.OnRangeSelectedListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import fonts.AppTypefaces;

import ru.dalvetix.R;
import ru.dalvetix.view.HorizontalWeekdayView;
import ru.eldenex.screens.profile.view.selectors.HorizontalSelectorView;

public class DBReportDateActivity extends HeaderSecondaryActivity {
  /**
   * Key made from this class's name plus ".EXTRA_INTERVAL"; the launcher must store a DateRange
   * under it, because onCreate reads its start and end without a null check.
   */
  public static String intervalExtraKey =
      ViewInflater.appendClassName(DBReportDateActivity.class, new StringBuilder(), ".EXTRA_INTERVAL");

  public LinearLayout rootLayout;
  public View closeButton;
  public View saveButton;
  public HorizontalSelectorView<String> intervalSelector;

  public ListView listView;
  public CalendarMonthAdapter monthAdapter;

  /**
   * The dates being picked: endDate is null while only a start is chosen, and startDate is null
   * after its day is deselected; getView reads both to mark each month.
   */
  public Date startDate;
  public Date endDate;
  /**
   * selectedRange is the current result; initialRange is read from the same extra and only serves
   * the comparison that enables saving.
   */
  public DateRange selectedRange;
  public DateRange initialRange;

  /**
   * Header cells for the seven weekday labels, filled in order from the first day of the week.
   */
  public static final int[] dayViewIds =
      {R.id.day_1, R.id.day_2, R.id.day_3, R.id.day_4, R.id.day_5, R.id.day_6, R.id.day_7};

  /**
   * Gives null when the intent carries no extra under this key.
   */
  public static DateRange getIntervalFromIntent(Intent clientIntent) {
    return clientIntent.getParcelableExtra(intervalExtraKey);
  }

  @Override
  public final int getContentLayoutId() {
    return R.layout.activity_db_date_filter;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Forces Russian as the default locale and as the resource configuration locale before the
    // title and selector labels are loaded, so they come from Russian resources.
    Locale locale = new Locale("ru");
    Locale.setDefault(locale);
    Configuration config = getBaseContext().getResources().getConfiguration();
    config.locale = locale;
    getBaseContext().getResources().updateConfiguration(config,
        getBaseContext().getResources().getDisplayMetrics());
    setTitleText(getString(R.string.dash_report_period_choose));
    rootLayout = findViewById(R.id.root);
    closeButton = findViewById(R.id.close);
    saveButton = findViewById(R.id.save);
    closeButton.setOnClickListener(new DashboardClickListener(this, 4));
    saveButton.setOnClickListener(new ClickDispatcher(this, 5));
    intervalSelector = findViewById(R.id.interval_type);
    Calendar cal = Calendar.getInstance();
    // Preset titles: this month, a second month option, and the current year as digits, e.g.
    // "2024".
    List<String> titles = Arrays.asList(
        getString(R.string.dash_report_period_option_month),
            getString(R.string.dash_report_period_option_next_month),
            Integer.toString(cal.get(Calendar.YEAR))
    );
    intervalSelector.setItems(titles);
    intervalSelector.setAdapter(new HorizontalSelectorView.SelectionAdapter<String>() {
      @Override
      public String getSelection() {
        // No preselected title is reported to the selector.
        return null;
      }

      @Override
      public void bind(String data, int adapterPosition) {
        // Every preset starts from midnight today; the first three cases also scroll the list to
        // the month row the adapter indexed for them.
        Calendar today = AppUtils.startOfDay(Calendar.getInstance());
        Calendar monthAgo = (Calendar) today.clone();
        switch (adapterPosition) {
          case 0:
            // Month
            selectedRange = new DateRange(2, monthAgo);
            scrollToIndex(DBReportDateActivity.this, monthAdapter.currentMonthIndex);
            break;
          case 1:
            // Previous month
            selectedRange = new DateRange(2, monthAgo);
            // getPrevious shifts the month range one step back, which is why the list goes to
            // previousMonthIndex.
            selectedRange = selectedRange.getPrevious();
            scrollToIndex(DBReportDateActivity.this, monthAdapter.previousMonthIndex);
            break;
          case 2:
            // Current Year
            DateRange yearRange = new DateRange(3, monthAgo);
            selectedRange = yearRange;
            scrollToIndex(DBReportDateActivity.this, monthAdapter.startOfYearIndex);
            break;
          case 3:
            // Last 365 days
            monthAgo.add(Calendar.DAY_OF_YEAR, -365);
            DateRange range = new DateRange(monthAgo, AppUtils.rangeEnd(monthAgo, today));
            selectedRange = range;
            break;
        }
        // Whichever preset ran, the tap dates are rebuilt from selectedRange so that the month
        // rows and later taps start from the preset.
        startDate = selectedRange.getStart().getTime();
        endDate = selectedRange.getEnd().getTime();
        monthAdapter.notifyDataSetChanged();
        updateSaveButton();
      }
    });
    // Labels the header from the start of the week, one day per cell, with short names in
    // DateRangeStore's locale; the day number text is hidden because the header shows names only.
    Calendar weekDay = AppUtils.startOfWeek(Calendar.getInstance());
    for (int i = 0; i < 7; i++) {
      HorizontalWeekdayView dayView = findViewById(dayViewIds[i]);
      DateFormat format = new SimpleDateFormat("EE", DateRangeStore.instance.getLocale());
      dayView.weekdayText.setText(format.format(weekDay.getTime()));
      dayView.weekdayText.setTypeface(AppTypefaces.regular);
      dayView.weekdayText.setTextColor(Color.BLACK);
      dayView.dayText.setVisibility(View.GONE);
      weekDay.add(Calendar.DAY_OF_YEAR, 1);
    }

    listView = findViewById(R.id.recycler);
    // The adapter finds its month indices in its constructor, so they are ready for the scroll
    // below.
    monthAdapter = new CalendarMonthAdapter();
    listView.setAdapter(monthAdapter);
    selectedRange = getIntervalFromIntent(getIntent());
    initialRange = getIntervalFromIntent(getIntent());
    startDate = selectedRange.getStart().getTime();
    endDate = selectedRange.getEnd().getTime();
    updateSaveButton();
    // Scroll from the current month to the month where the selected range starts
    int indexToScroll = monthAdapter.currentMonthIndex - monthsDiff(Calendar.getInstance(), selectedRange.getStart());
    // Posted so setSelection runs after the list has been attached and laid out, not during
    // onCreate.
    listView.post(new Runnable() {
      @Override
      public void run() {
        listView.setSelection(indexToScroll);
      }
    });
  }

  /**
   * Same deferred scroll, callable from the selector's adapter; index is a row of monthAdapter.
   */
  public static void scrollToIndex(DBReportDateActivity activity, int index) {
    activity.listView.post(new Runnable() {
      @Override
      public void run() {
        activity.listView.setSelection(index);
      }
    });
  }

  /**
   * Counts whole calendar months and ignores days. For example, Nov 2023 against Jan 2024 gives
   * 2023*12+10 and 2024*12+0, so the result is -2. The sign is kept.
   */
  private int monthsDiff(Calendar calendar, Calendar calendar1) {
    Date date = calendar.getTime();
    Date date1 = calendar1.getTime();
    if (date!=null && date1!=null) {
      Calendar cal = Calendar.getInstance();
      int monthsOne;
      int monthsTwo;
      cal.setTime(date);
      monthsOne = cal.get(Calendar.YEAR) * 12 + cal.get(Calendar.MONTH);
      cal.setTime(date1);
      monthsTwo = cal.get(Calendar.YEAR) * 12 + cal.get(Calendar.MONTH);
      return monthsOne - monthsTwo;
    }else {
      // Reached only if either Date is null.
      return -1;
    }
  }

  public final void updateSaveButton() {
    // Needs a start date and a range not equal to the one received, so picking the original period
    // again turns saving off.
    saveButton.setEnabled(startDate != null && !selectedRange.equals(initialRange));
  }

  /**
   * One row per month from January 2015 through December two years after the current year; each
   * row is built fresh in getView from the activity's dates.
   */
  public final class CalendarMonthAdapter extends BaseAdapter {
    public static final int initialIndex = 0;
    public Calendar minCalendar;
    public Calendar maxCalendar;
    public int monthCount;
    /**
     * Set while rows are built or refreshed; both listeners return at once while it is set, so
     * selections made from code do not count as user taps.
     */
    public boolean updating = false;
    /**
     * Row indices for the previous month, the current month and January of the current year; 0
     * also means "not found yet" while counting.
     */
    public int previousMonthIndex;
    public int currentMonthIndex;
    public int startOfYearIndex;

    public CalendarMonthAdapter() {
      currentMonthIndex = 0;
      previousMonthIndex = 0;
      startOfYearIndex = 0;
      // minCalendar becomes January 1, 2015; maxCalendar is January 1 three years after the
      // current year.
      minCalendar = AppUtils.startOfYear(Calendar.getInstance());
      minCalendar.set(Calendar.YEAR, 2015);
      minCalendar.set(Calendar.MONTH, Calendar.JANUARY);
      maxCalendar = AppUtils.startOfYear(Calendar.getInstance());
      maxCalendar.add(Calendar.YEAR, 3);
      Calendar todayMonth = Calendar.getInstance();
      Calendar currentYear=AppUtils.startOfYear(Calendar.getInstance());
      Calendar current = AppUtils.startOfYear(minCalendar);
      monthCount = 0;
      // current moves a month before the checks, so at count k it holds the start of the month
      // after row k, and the first such start later than now marks today's month. Example: in
      // March 2024 this gives currentMonthIndex 110, previousMonthIndex 109 and startOfYearIndex
      // 108.
      while (current.getTimeInMillis() <= maxCalendar.getTimeInMillis()) {
        current.add(Calendar.MONTH, 1);
        if(current.getTimeInMillis() > todayMonth.getTimeInMillis() && currentMonthIndex==0){
          currentMonthIndex=monthCount;
          previousMonthIndex=monthCount-1;
        }
        if(current.getTimeInMillis() > currentYear.getTimeInMillis() && startOfYearIndex==0){
          startOfYearIndex=monthCount;
        }
        monthCount++;
      }
      // The loop counts January 2015 through the January of maxCalendar inclusive, one month too
      // many; dropping it leaves rows up to December, e.g. 144 rows when the current year is 2024.
      monthCount--;
    }

    @Override
    public int getCount() {
      return monthCount;
    }

    @Override
    public Object getItem(int position) {
      // Copies minCalendar so adding months never moves the adapter's base date.
      Calendar item = AppUtils.copyCalendar(minCalendar);
      // Position 0 is the month of minCalendar.
      item.add(Calendar.MONTH, position);
      return item;
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup container) {
      // Each call inflates a new row and builds its own calendar and listeners.
      final View adapterView = ViewInflater.inflate(container,
          R.layout.activity_db_date_filter_item, container, false);
      final MaterialCalendarView cwCalendar = adapterView.findViewById(R.id.calendarView);
      cwCalendar.setSelectionMode(3);
      cwCalendar.setMonthIndicatorVisible(false);
      cwCalendar.setPagingEnabled(false);
      // Weekday labels are blanked because the activity's header row already shows them.
      cwCalendar.setWeekDayLabels(new String[]{null, null, null, null, null, null, null});
      cwCalendar.setSelectionRangeColor(0xFFF2F2F2);
      // Wrapped after the other settings, so the wrapper captures the calendar's current draw
      // delegate.
      cwCalendar.setDayDrawDelegate(new DayDrawDelegateWrapper(cwCalendar));
      final TextView tvMonthTitle = adapterView.findViewById(R.id.title);
      tvMonthTitle.setTypeface(AppTypefaces.gilroyBold);
      // A tap builds the range in two steps: the first selected day becomes the start, the next
      // becomes the end, and later taps replace the end while the start stays. Deselecting clears
      // the start, which disables saving and leaves selectedRange as it was.
      OnDateSelectedListener onDateClickListener = new OnDateSelectedListener() {
        @Override
        public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
          if (updating)
            return;

          updating = true;
          // Cleared first so every tap sets the end anew instead of keeping an old one.
          endDate = null;

          if (selected) {
            Date okDate = date.getDate();
            if (startDate == null)
              startDate = okDate;
            else
              endDate = okDate;
          } else
            startDate = null;

          // Keeps start before end, e.g. a start on the 10th and a tap on the 5th give start 5 and
          // end 10.
          if (startDate != null && endDate != null && startDate.compareTo(endDate) > 0) {
            Date temp = startDate;
            startDate = endDate;
            endDate = temp;
          }
          // Every row is refreshed because the range may cross months.
          monthAdapter.notifyDataSetChanged();
          updating = false;

          if (startDate != null) {
            Calendar startDay = Calendar.getInstance();
            startDay.setTime(startDate);
            Calendar endDay = Calendar.getInstance();
            // A single picked day becomes a one-day range, and endDate keeps that day, so the next
            // tap sets a new end.
            if (endDate == null)
              endDate = startDate;
            endDay.setTime(endDate);
            selectedRange = new DateRange(startDay, AppUtils.rangeEnd(startDay, endDay));
          }
          updateSaveButton();
        }
      };
      cwCalendar.addOnDateChangedListener(onDateClickListener);
      OnRangeSelectedListener onRangeSelectionListener = new OnRangeSelectedListener() {
        @Override
        public void onRangeSelected(MaterialCalendarView widget, List<CalendarDay> dates) {
          if (updating)
            return;

          updating = true;
          // The widget's range supplies only the end, its last day; the start stays from the
          // earlier tap.
          endDate = dates.get(dates.size() - 1).getDate();
          monthAdapter.notifyDataSetChanged();
          updating = false;
          Calendar startDay = Calendar.getInstance();
          startDay.setTime(startDate);
          Calendar endDay = Calendar.getInstance();
          if (endDate == null)
            endDate = startDate;
          endDay.setTime(endDate);
          selectedRange = new DateRange(startDay, AppUtils.rangeEnd(startDay, endDay));
          updateSaveButton();
        }
      };
      cwCalendar.addOnRangeSelectedListener(onRangeSelectionListener);
      // Guard on while this row's selection is set from code, so the listeners just added ignore
      // these changes.
      updating = true;
      Calendar monthCalendar = (Calendar) getItem(position);
      Calendar startOfNextMonth = (Calendar) monthCalendar.clone();
      startOfNextMonth.add(Calendar.MONTH, 1);
      CalendarDay month1 = new CalendarDay(monthCalendar);
      cwCalendar.setCurrentDate(month1, false);
      // "LLLL, yyyy" gives the stand-alone month name and the year, and AppUtils capitalizes the
      // result.
      SimpleDateFormat formatter = new SimpleDateFormat("LLLL, yyyy", DateRangeStore.instance.getLocale());
      tvMonthTitle.setText(AppUtils.capitalize(formatter.format(monthCalendar.getTime())));
      // Starts from no selection, so only the marks set below appear.
      cwCalendar.clearSelection();
      if (startDate != null || endDate != null) {
        if (startDate != null && endDate == null) {
          // Only a start that falls within this row's month, start inclusive and end exclusive, is
          // marked as a single day.
          if (startDate.getTime() >= monthCalendar.getTimeInMillis() && startDate.getTime() < startOfNextMonth.getTimeInMillis()) {
            Date selectedStart = startDate;
            CalendarDay day;
            if (selectedStart == null) {
              day = null;
            } else {
              // Drop the time of day before building the calendar day
              Calendar dayCalendar = Calendar.getInstance();
              dayCalendar.setTime(selectedStart);
              int year = dayCalendar.get(Calendar.YEAR);
              int month = dayCalendar.get(Calendar.MONTH);
              int dayOfMonth = dayCalendar.get(Calendar.DAY_OF_MONTH);
              dayCalendar.clear();
              dayCalendar.set(year, month, dayOfMonth);
              day = new CalendarDay(dayCalendar.get(Calendar.YEAR), dayCalendar.get(Calendar.MONTH),
                  dayCalendar.get(Calendar.DAY_OF_MONTH));
            }
            cwCalendar.setSelectedDate(day);
          }
        } else if (startOfNextMonth.getTimeInMillis() > startDate.getTime()) {
          CalendarDay fromDay = new CalendarDay(AppUtils.toCalendar(startDate));
          CalendarDay toDay = new CalendarDay(AppUtils.toCalendar(endDate));
          cwCalendar.selectRange(fromDay, toDay);
        }
      }
      // Shown again once the row is laid out, so the calendar settles on its own month.
      rootLayout.getHandler().postDelayed(() -> cwCalendar.setCurrentDate(month1, false), 100);
      // Guard lifted before returning; the delayed setCurrentDate above runs later, outside it.
      updating = false;
      return adapterView;
    }
  }
}
