/*
 * Shows three-day pages of time slots and hands the tapped slot back to whatever started this
 * screen. onCreate builds a DayPagerAdapter whose pages each hold a TimeSelectionFragment for
 * three consecutive days counted from the adapter's baseDate, the moment the adapter was created.
 * It then jumps to the page that holds the date stored in GlobalData. When a fragment reports a
 * tap through onTimeSelected, the tapped day is written back to GlobalData and
 * AppUtils.dateForSlot for that day and slot is returned under "date_result" before the activity
 * finishes.
 */
package ru.dalvetix.screens.smsspam.list.time;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import java.util.Calendar;
import java.util.Date;

import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.BaseScreenActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Activity for displaying three day time selection panel
 * When user selects a time slot, the result will be passed to calling activity/fragment
 */
public class ThreeDaysTimeSelectionActivity extends BaseScreenActivity implements TimeSelectionFragment.OnTimeSelectedListener
{
	/**
	 * Page index that maps to baseDate; getItem subtracts it and onCreate adds it, so changing it
	 * moves every page's dates together.
	 */
	public static final int DEFAULT_OFFSET = 0;
	public ViewPager viewPager;
	public DayPagerAdapter pagerAdapter;

	@Override
	public void onTimeSelected(Date date, int slot)
	{
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Storing the day here means the next opening of this screen lands on the page that holds
		// it.
		GlobalData.getInstance().setCalendar(c);
		Intent returnIntent = new Intent();
		returnIntent.putExtra("date_result", AppUtils.dateForSlot(date, slot));
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_three_days);
		setActionBarTitle(getString(R.string.title_activity_three_days));

		// Set up the ViewPager with the sections adapter.
		viewPager = (ViewPager) findViewById(R.id.container);
		pagerAdapter = new DayPagerAdapter(getSupportFragmentManager(), viewPager);
		viewPager.setAdapter(pagerAdapter);

		Date realDate = GlobalData.getInstance().getDate();
		int days = AppUtils.daysBetween(AppUtils.toCalendar(pagerAdapter.baseDate), AppUtils.toCalendar(realDate));
		// Integer division by three picks the page; e.g. a stored date 7 days after baseDate gives
		// 7/3 = 2, and page 2 covers days 6 to 8, which includes day 7.
		pagerAdapter.pager.setCurrentItem(days/3 + pagerAdapter.pageOffset);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		switch (id)
		{
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * A pager adapter that measures three days in one page
	 */
	public final class DayPagerAdapter extends FragmentStatePagerAdapter
	{
		public ViewPager pager;
		public int pageCount;
		public int pageOffset;
		public Date baseDate = new Date();

		public DayPagerAdapter(FragmentManager fm, ViewPager vp)
		{
			super(fm);
			pager = vp;
			Calendar dMax = Calendar.getInstance();
			Calendar dMin = Calendar.getInstance();
			dMax.setTime(AppUtils.getRangeStart());
			dMin.setTime(AppUtils.getRangeEnd());
			dMax.setTime(new Date());
			// dMax holds the current time by this point, so the span counted runs from now to
			// AppUtils.getRangeEnd(); integer division drops one or two leftover days, e.g. 10
			// days give 3 pages.
			pageCount = AppUtils.daysBetween(dMax, dMin)/3;
			pageOffset = DEFAULT_OFFSET;
		}

		@Override
		public Fragment getItem(int position)
		{
			Calendar c = Calendar.getInstance();
			c.setTime(baseDate);
			// Each page starts three days after the one before it; e.g. position 4 with offset 0
			// starts 12 days after baseDate.
			int days = (position-pageOffset)*3;
			c.add(Calendar.DATE, days);
			Date startDate = c.getTime();
			Fragment fragment = new TimeSelectionFragment();
			Bundle args = new Bundle();
			args.putLong("start_date", startDate.getTime());
			// A shift of 0 makes the fragment's first column the start date itself.
			args.putInt("shift", 0);
			args.putInt("contact_id", 0);
			args.putFloat("duration", 0.25F);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount()
		{
			return pageCount;
		}
	}
}
