/*
 * Shows the visitors report as a horizontal pager in which each page covers one period: a week,
 * month, year or custom interval chosen with the segment buttons. Page 500 is always the period
 * containing today, and each step left or right moves one period. The adapter builds every page
 * from shared activity state (segment, customStart, customEnd, filterTypes, filterGroups), so each
 * change to that state resets the pager to page 500 and rebuilds all pages. Results from the
 * interval picker and the filter screen arrive in onActivityResult and go through the same reset.
 */
package ru.dalvetix.screens.reports.visitors;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.screens.FunctionalSelector;

import com.activeandroid.query.Select;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import app.analytics.Analytics;
import app.core.DateRangeStore;
import app.salon.flows.ReportFunction;
import app.convert.ItemFunctions;
import employee.selection.MasterSelectionHelper;
import app.reports.visitors.VisitorsRefreshTask;
import app.reports.visitors.VisitorsReportFragment;
import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.view.FontedTextView;
import helpers.MasterState;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * The adapter and the pager must exist before selectSegment runs, because selectSegment resets
 * both.
 */
public class VisitorsReportActivity extends BaseScreenActivity implements View.OnClickListener {
	public static final int NO_SELECTION = 0;
	public View prevDayButton;
	public View nextDayButton;
	public LinearLayout segmentControlContainer;
	public View weekButton;
	public View monthButton;
	public View yearButton;
	public View customButton;
	public TextView filterView;
	public ViewPager pager;
	public ReportPagerAdapter adapter;
	/**
	 * Holds the view id of the selected segment button, not an index; getItem compares it with the
	 * R.id values to choose the range.
	 */
	public int segment;
	/**
	 * customStart and customEnd are set only from the interval picker result and are read only
	 * when the custom segment is active.
	 */
	public Date customStart;
	public Date customEnd;
	/**
	 * Filter type keys and the chosen groups are copied into the arguments of every page the
	 * adapter creates.
	 */
	public ArrayList<String> filterTypes = new ArrayList<String>();
	public ArrayList<CustomerGroup> filterGroups = new ArrayList<CustomerGroup>();

	/**
	 * Highlights only the button whose id equals the segment, so the segment must be a view id
	 * present in the layout, or findViewById returns null here.
	 */
	public final void selectSegment(int segment) {
		this.segment = segment;
		for (int i = 0; i < segmentControlContainer.getChildCount(); i++) {
			View v = segmentControlContainer.getChildAt(i);
			v.setSelected(false);
		}
		View button = findViewById(segment);
		button.setSelected(true);
		// Position 500 of 1000 is offset zero, which leaves 500 earlier periods and 499 later
		// ones.
		pager.setCurrentItem(500, false);
		// getItemPosition returns POSITION_NONE, so this discards every live page and recreates it
		// with the new segment.
		adapter.notifyDataSetChanged();
		// Posting queues the task on the pager's message queue, so it runs after the pager has
		// processed the rebuild.
		pager.post(new VisitorsRefreshTask(this, 0));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_prev_day: {
				// One page equals one period of the current segment, so this moves exactly one
				// week, month, year or custom length.
				pager.setCurrentItem(pager.getCurrentItem() - 1, true);
				return;
			}
			case R.id.btn_next_day: {
				pager.setCurrentItem(pager.getCurrentItem() + 1, true);
				return;
			}
			case R.id.btn_segment_year:
			case R.id.btn_segment_month:
			case R.id.btn_segment_week: {
				selectSegment(view.getId());
				return;
			}
			case R.id.btn_segment_custom: {
				// Only opens the picker; the segment switches to custom when the 1453 result
				// arrives in onActivityResult.
				IntervalSelectionActivity.start(this, getString(R.string.action_interval_switch_interval), customStart,
					customEnd);
				return;
			}
			case R.id.filter: {
				// The current selection is sent as type keys and group ids; request code 1674
				// matches the branch in onActivityResult.
				Intent intent = new Intent(this, GroupFilterActivity.class);
				intent.putExtra("GroupFilterActivity.EXTRA_TYPES", filterTypes);
				intent.putExtra("GroupFilterActivity.EXTRA_GROUPS", AppUtils.map(filterGroups, ItemFunctions.groupId));
				startActivityForResult(intent, 1674);
				return;
			}
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Interval picker result: on OK, both dates are stored before selectSegment so the rebuilt
		// pages read the new bounds.
		if (requestCode == 1453) {
			if (resultCode == Activity.RESULT_OK) {
				long start = data.getLongExtra("IntervalSelectionActivity.EXTRA_START", 0);
				long end = data.getLongExtra("IntervalSelectionActivity.EXTRA_END", 0);

				customStart = new Date(start);
				customEnd = new Date(end);
				selectSegment(R.id.btn_segment_custom);
			} else {
				// On cancel, the segment that was active before is selected again, which restores
				// its highlight and resets its pages to page 500.
				selectSegment(segment);
			}
		}
		if (requestCode == 1674 && resultCode == Activity.RESULT_OK) {
			filterTypes = data.getStringArrayListExtra("GroupFilterActivity.EXTRA_TYPES");
			ArrayList<Integer> groups = data.getIntegerArrayListExtra("GroupFilterActivity.EXTRA_GROUPS");
			// Loads every stored group and keeps those whose id is among the returned ids, so the
			// result follows table order and ids that no longer exist are dropped.
			List<CustomerGroup> allGroups = new Select().from(CustomerGroup.class).execute();
			ArrayList<CustomerGroup> selectedGroups = new ArrayList<CustomerGroup>();

			if (allGroups != null) {
				for (final CustomerGroup group : allGroups) {
					Integer id = AppUtils.find(groups, (Integer groupId) -> groupId == group.id);
					if (id != null) {
						selectedGroups.add(group);
					}
				}
			}

			filterGroups = selectedGroups;
			// Builds the filter label: type names joined with ", ", a newline only when groups
			// follow, then "Groups: a, b". For example, the types from_marketplace and passive
			// plus one group give "first, third\nGroups: name".
			StringBuilder filter = new StringBuilder();
			if (!filterTypes.isEmpty()) {
				String appendString;
				// Each known key maps to a fixed index, so the array needs at least three entries;
				// an unknown key still adds a separator but appends empty text.
				String[] marketplaceFilters = getResources().getStringArray(R.array.report_from_marketplace);
				for (String filterType : filterTypes) {
					switch (filterType) {
						case "from_marketplace":
							appendString = marketplaceFilters[0];
							break;
						case "blocked":
							appendString = marketplaceFilters[1];
							break;
						case "passive":
							appendString = marketplaceFilters[2];
							break;
						default:
							appendString = "";
					}
					if (filter.length() != 0) {
						filter.append(", ");
					}
					filter.append(appendString);
				}
				if (!filterGroups.isEmpty()) {
					filter.append("\n");
				}
			}
			if (!filterGroups.isEmpty()) {
				filter.append(getString(R.string.groups));
				filter.append(": ");
				filter.append(AppUtils.join(AppUtils.map(filterGroups, FunctionalSelector.groupName)));
			}
			// With no types and no groups, the label falls back to the default "filters" text.
			if (filter.length() == 0) {
				filterView.setText(R.string.filters);
			} else {
				filterView.setText(filter.toString());
			}
			// Page 500 is reset and every page is rebuilt so the new filter arguments reach each
			// page, as selectSegment does.
			pager.setCurrentItem(500, false);
			adapter.notifyDataSetChanged();
			((TextView) findView(R.id.selected_master)).
					setText(getString(R.string.employee_selected, AppUtils.joinWith(AppUtils.map(MasterSelectionHelper.loadSavedMasters(this, false), ItemFunctions.masterName), ", ")));
			// Posted after the rebuild and after the employee label has been refreshed from the
			// saved masters; the argument is 1 here and 0 in selectSegment.
			pager.post(new VisitorsRefreshTask(this, 1));
		}
		// The base class receives every result, including both handled request codes.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initAnalytics();
		setContentView(R.layout.fragment_report_visitors);
		setActionBarTitle(getString(R.string.report_visitors));
		ActionBar actionBar = getActionBar();
		// Without an action bar the method returns here, so no listeners, adapter or initial
		// segment are set up.
		if (actionBar == null) {
			return;
		}
		// When isNotGerman holds, a green label spanning the whole string is placed at the right
		// of the action bar and opens the pro page on tap.
		if (DateRangeStore.instance.isNotGerman()) {
			FontedTextView textView = new FontedTextView(this);
			SpannableString spannableString = new SpannableString(getString(R.string.profile_pro_version));
			ClickableSpan clickableSpan = new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					Objects.requireNonNull(Analytics.instance);
					AppUtils.openProPage(VisitorsReportActivity.this);
				}
			};
			spannableString.setSpan(clickableSpan, 0, spannableString.length(), 0);
			spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_green)), 0, spannableString.length(), 0);
			textView.setText(spannableString);
			// A ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
			textView.setMovementMethod(LinkMovementMethod.getInstance());
			ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			lp.setMargins(0, 0, AppUtils.dpToPx(16.0F, this), 0);
			textView.setLayoutParams(lp);
			textView.setTextColor(getResources().getColor(R.color.main_green));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			actionBar.setCustomView(textView);
		}
		actionBar.setDisplayShowCustomEnabled(true);

		prevDayButton = findViewById(R.id.btn_prev_day);
		nextDayButton = findViewById(R.id.btn_next_day);
		segmentControlContainer = (LinearLayout) findViewById(R.id.segment_control_container);
		weekButton = findViewById(R.id.btn_segment_week);
		monthButton = findViewById(R.id.btn_segment_month);
		yearButton = findViewById(R.id.btn_segment_year);
		customButton = findViewById(R.id.btn_segment_custom);
		pager = (ViewPager) findViewById(R.id.pager);
		filterView = (TextView) findViewById(R.id.filter);

		prevDayButton.setOnClickListener(this);
		nextDayButton.setOnClickListener(this);
		weekButton.setOnClickListener(this);
		monthButton.setOnClickListener(this);
		yearButton.setOnClickListener(this);
		customButton.setOnClickListener(this);
		filterView.setOnClickListener(this);

		final TextView selectedMaster = (TextView) findViewById(R.id.selected_master);

		// The label is changed only when a current master exists: it lists the saved masters if
		// MasterState is active and the employee resolves, and is hidden otherwise.
		if (GlobalData.getInstance().getCurrentMaster() != null) {
			if (MasterState.isActive() && GlobalData.getInstance().resolveCurrentEmployee(false) != null) {
				TextView textView = (TextView) findView(R.id.selected_master);
				textView.setText(getString(R.string.employee_selected,
						AppUtils.joinWith(AppUtils.map(MasterSelectionHelper.loadSavedMasters(this, false), ReportFunction.masterNameFallback), ", ")));
			} else {
				selectedMaster.setVisibility(View.GONE);
			}
		}

		adapter = new ReportPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				VisitorsReportFragment current = adapter.getFragmentAt(position);
				if (current != null) {
					current.loadReport();
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Week is the initial segment; this call also triggers the first rebuild and the first
		// refresh task.
		selectSegment(R.id.btn_segment_week);
	}

	/**
	 * Pages are indexed around 500; fragmentRefs maps positions to weak references so the map does
	 * not keep destroyed fragments alive, and its entries are overwritten but never removed.
	 */
	public final class ReportPagerAdapter extends FragmentStatePagerAdapter {
		public HashMap<Integer, WeakReference<VisitorsReportFragment>> fragmentRefs =
				new HashMap<Integer, WeakReference<VisitorsReportFragment>>();

		public ReportPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			// Both calendars start at the current moment, so the time of day carries into the
			// bounds of every non-custom range.
			Calendar startDate = Calendar.getInstance();
			Calendar endDate = Calendar.getInstance();
			int unit;

			if (segment == R.id.btn_segment_custom) {
				startDate.setTime(customStart);
				endDate.setTime(customEnd);
				// Custom ranges shift both bounds by diff days per page; if daysBetween returns 7,
				// page 499 moves them back 7 days and page 502 forward 14. If diff is 0, every
				// page shows the same range.
				int diff = AppUtils.daysBetween(startDate, endDate);
				startDate.add(Calendar.DAY_OF_YEAR, diff * (position - 500));
				endDate.add(Calendar.DAY_OF_YEAR, diff * (position - 500));
			} else {

				if (segment == R.id.btn_segment_year) {
					// The start is one day after the boundary that AppUtils.yearBoundary returns;
					// the month branch does the same with monthBoundary.
					startDate = AppUtils.yearBoundary(startDate);
					startDate.add(Calendar.DAY_OF_MONTH, 1);
					unit = Calendar.YEAR;
				} else if (segment == R.id.btn_segment_month) {
					startDate = AppUtils.monthBoundary(startDate);
					startDate.add(Calendar.DAY_OF_MONTH, 1);
					unit = Calendar.MONTH;
				} else if (segment == R.id.btn_segment_week) {
					// Calendar numbers Sunday 1 through Saturday 7, so a Monday (2) moves back (7
					// % 7) = 0 days, a Wednesday (4) moves back 2 and a Sunday (1) moves back 6.
					startDate.add(Calendar.DAY_OF_MONTH, -((startDate.get(Calendar.DAY_OF_WEEK) + 5) % 7)); // START IS FROM MONDAY
					unit = Calendar.WEEK_OF_YEAR;
				} else {
					// An unrecognised segment id falls back to weeks, but without aligning the
					// start to Monday.
					unit = Calendar.WEEK_OF_YEAR;
				}

				// Offsets the period by its distance from page 500; page 497 with weeks, for
				// example, is three weeks earlier.
				startDate.add(unit, position - 500);

				// The end is the start plus one unit minus one day, so a week runs Monday to
				// Sunday and a month that starts on 1 April ends on 30 April.
				endDate.setTimeInMillis(startDate.getTimeInMillis());
				endDate.add(unit, 1);
				endDate.add(Calendar.DAY_OF_YEAR, -1);
			}

			List<String> filters = filterTypes;
			ArrayList<Integer> groups = AppUtils.map(filterGroups, ItemFunctions.groupId);
			boolean isCustomRange = segment == R.id.btn_segment_custom;
			VisitorsReportFragment fragment = new VisitorsReportFragment();
			Bundle args = new Bundle();
			args.putLong("date_millis_start", startDate.getTimeInMillis());
			args.putLong("date_millis_end", endDate.getTimeInMillis());
			args.putStringArrayList("type", (ArrayList<String>) filters);
			args.putIntegerArrayList("groups", groups);
			// The custom_interval key is added only for custom ranges and is absent otherwise.
			if (isCustomRange) {
				args.putBoolean("custom_interval", true);
			}
			fragment.setArguments(args);
			// Records the page so getFragmentAt can reach it from onPageSelected.
			fragmentRefs.put(position, new WeakReference<VisitorsReportFragment>(fragment));
			return fragment;
		}

		@Override
		public int getCount() {
			// A fixed count of 1000 pages gives the pager finite bounds while page 500 acts as the
			// centre.
			return 1000;
		}

		@Override
		public int getItemPosition(Object object) {
			// -2 is PagerAdapter.POSITION_NONE, which makes every notifyDataSetChanged destroy and
			// recreate each live page.
			return -2;
		}

		public final VisitorsReportFragment getFragmentAt(int position) {
			// Returns null when the position has no entry, and the weak reference returns null
			// once the fragment has been collected.
			if (fragmentRefs.get(position) == null) {
				return null;
			}
			return fragmentRefs.get(position).get();
		}
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Only the home button is handled; every other item returns false without calling super.
		switch (item.getItemId()) {
			case android.R.id.home: {
				finish();
				return true;
			}
		}
		return false;
	}
}
