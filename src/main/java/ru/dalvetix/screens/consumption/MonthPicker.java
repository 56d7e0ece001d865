/*
 * Shows a CalendarView and ends on the first day the user picks. The three static launchers all go
 * through start, which adds the date only when one is given. onCreate applies the optional lower
 * bound and the starting date before it attaches the listener, and onSelectedDayChange builds the
 * result.
 */
package ru.dalvetix.screens.consumption;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CalendarView;

import java.util.Calendar;
import java.util.Date;

import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.screens.BaseScreenActivity;

/**
 * Date picker screen: a month calendar opened at EXTRA_DATE (today when absent). Tapping a day
 * returns it, as the start of that day, in EXTRA_DATE with RESULT_OK. With EXTRA_FLAG set, days
 * before today cannot be picked.
 */
public class MonthPicker extends BaseScreenActivity implements CalendarView.OnDateChangeListener
{
	public static final String EXTRA_DATE = MonthPicker.class.getName() + ".DATE";
	public static final String EXTRA_FLAG = MonthPicker.class.getName() + ".FROM_TODAY";

	public CalendarView calendarView;

	public static void start(Activity activity, Date date, int requestCode)
	{
		Intent intent = new Intent(activity, MonthPicker.class);
		if (date != null)
			intent.putExtra(EXTRA_DATE, date);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Does exactly what start does.
	 */
	public static void show(Activity activity, Date date, int requestCode)
	{
		start(activity, date, requestCode);
	}

	public static void startForResult(Activity activity, Date date, int requestCode)
	{
		start(activity, date, requestCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setActionBarTitle(getString(R.string.stk_month_picker_title));
		setContentView(R.layout.activity_month_picker);
		calendarView = findView(R.id.month_picker_calendar);
		if (getIntent().getBooleanExtra(EXTRA_FLAG, false))
			calendarView.setMinDate(AppUtils.startOfDay(Calendar.getInstance()).getTimeInMillis());
		Date date = (Date) getIntent().getSerializableExtra(EXTRA_DATE);
		// With animate false and center true the calendar jumps straight to the date and scrolls
		// it into view.
		if (date != null)
			calendarView.setDate(date.getTime(), false, true);
		// The listener is attached last, so nothing set above reaches it.
		calendarView.setOnDateChangeListener(this);
	}

	@Override
	public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth)
	{
		Calendar calendar = Calendar.getInstance();
		// month arrives zero-based, as Calendar uses it; the time of day still comes from now, so
		// startOfDay is what makes two picks of the same day equal.
		calendar.set(year, month, dayOfMonth);
		Intent data = new Intent();
		data.putExtra(EXTRA_DATE, AppUtils.startOfDay(calendar).getTime());
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
			finish();
		return super.onOptionsItemSelected(item);
	}
}
