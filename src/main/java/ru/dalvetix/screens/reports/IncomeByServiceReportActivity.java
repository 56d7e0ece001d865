/*
 * Shows income by service as a pager of periods, one page per week, month or year, with page 500
 * as the current period. The segment buttons set selectedSegment, and selectSegment rebuilds every
 * page; the arrow buttons step one page at a time. PeriodPagerAdapter computes each page's start
 * and end dates, creates an OutcomeReportFragment with them, and keeps weak references so that a
 * selected page's ring chart can be refilled. MasterSelectionHelper adds a menu item for choosing
 * employees and rebuilds the pages when the choice changes.
 */
package ru.dalvetix.screens.reports;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.convert.ItemFunctions;
import app.core.DateRangeStore;
import app.screens.OutcomeReportFragment;
import app.util2.AppUtils;
import employee.selection.MasterSelectionHelper;
import income.IncomeReportLoader;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.view.FontedTextView;
import helpers.MasterState;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Отчет по доходам по услугам
 */

public class IncomeByServiceReportActivity extends BaseScreenActivity
        implements View.OnClickListener {
    public IncomeReportLoader reportStore;
    public PeriodPagerAdapter pagerAdapter;

    /**
     * Set at the end of onCreate; the menu and activity-result callbacks use it, so they rely on
     * onCreate having run.
     */
    public MasterSelectionHelper menuDelegate;

    //region Views
    public View prevDayButton, nextDayButton;
    public View weekButton, monthButton, yearButton;
    public LinearLayout segmentContainer;
    public ViewPager pager;
    //endregion

    public int selectedSegment;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.reportStore = new IncomeReportLoader();

        initAnalytics();

        setContentView(R.layout.fragment_report_income_by_service);
        setActionBarTitle(getString(R.string.report_income_by_service));

        ActionBar action = getActionBar();

        // Without an action bar, only the custom view setup is skipped; click listeners, pager and
        // menuDelegate are still set up.
        if (action != null && DateRangeStore.instance.isNotGerman()) {
            FontedTextView textView = new FontedTextView(this);

            SpannableString str = new SpannableString(getString(R.string.profile_pro_version));
            // Tapping anywhere in the label calls AppUtils.openProVersion for this activity.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    AppUtils.openProVersion(
                            IncomeByServiceReportActivity.this);
                }
            };

            // Both spans cover the whole text, so all of it is green and clickable; the
            // LinkMovementMethod set below is what lets the click span react to touches.
            str.setSpan(clickableSpan, 0, str.length(), 0);
            str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_green)), 0, str.length(), 0);

            textView.setText(str);
            textView.setMovementMethod(LinkMovementMethod.getInstance());

            ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.WRAP_CONTENT,
                    ActionBar.LayoutParams.WRAP_CONTENT,
                    Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            params.setMargins(0, 0, AppUtils.dpToPx(16, IncomeByServiceReportActivity.this), 0);
            textView.setLayoutParams(params);
            textView.setTextColor(getResources().getColor(R.color.main_green));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            action.setCustomView(textView);
        }
        // Custom view display is turned on whenever there is an action bar, even when no label was
        // set above.
        if (action != null) action.setDisplayShowCustomEnabled(true);

        this.prevDayButton = this.findViewById(R.id.btn_prev_day);
        this.nextDayButton = this.findViewById(R.id.btn_next_day);
        this.segmentContainer = this.findViewById(R.id.segment_control_container);
        this.weekButton = this.findViewById(R.id.btn_segment_week);
        this.monthButton = this.findViewById(R.id.btn_segment_month);
        this.yearButton = this.findViewById(R.id.btn_segment_year);
        this.pager = this.findViewById(R.id.pager);

        this.prevDayButton.setOnClickListener(this);
        this.nextDayButton.setOnClickListener(this);

        this.weekButton.setOnClickListener(this);
        this.monthButton.setOnClickListener(this);
        this.yearButton.setOnClickListener(this);

        TextView tv = findViewById(R.id.selected_master);

        // With no current master the label keeps its layout state; with one, the label lists the
        // saved masters' names in multi-employee mode and is hidden otherwise.
        if (GlobalData.getInstance().getCurrentMaster() != null) {
            if (MasterState.isMultiEmployee() && GlobalData.getInstance().resolveCurrentEmployee(false) != null) {
                ((TextView) findView(R.id.selected_master)).setText(
                        getString(R.string.employee_selected, AppUtils.join(
                                AppUtils.map(MasterSelectionHelper.loadSavedMasters(this, false), ItemFunctions.masterName),
                                ", ")));
            } else {
                tv.setVisibility(View.GONE);
            }
        }

        this.pagerAdapter = new PeriodPagerAdapter(this.getSupportFragmentManager());
        this.pager.setAdapter(this.pagerAdapter);

        this.pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                OutcomeReportFragment fragment = null;
                // The map has no entry for a page that was never created, and the weak reference
                // may already be cleared; both cases leave fragment null.
                if (pagerAdapter.fragments.get(position) != null) {
                    fragment = pagerAdapter.fragments.get(position).get();
                }

                // Pushes the fragment's cached totals back into its ring chart; pages without
                // loaded totals are left alone.
                if (fragment != null && fragment.totalsByCategory != null) {
                    fragment.ringChart.setData(fragment.totalsByCategory);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Must run after the pager adapter is set, because selectSegment uses both pager and
        // pagerAdapter.
        this.selectSegment(R.id.btn_segment_week);
        // A new choice of employees is shown in the label and every page is built again for it.
        this.menuDelegate = new MasterSelectionHelper(this,
                masters -> {
                    tv.setText(getString(R.string.employee_selected,
                            AppUtils.join(AppUtils.map(masters, ItemFunctions.masterName), ", ")));
                    // Reselecting the current segment resets to page 500 and recreates every page
                    // for the new employees.
                    selectSegment(selectedSegment);
                },
                true);
    }

    public final void selectSegment(int segmentId) {
        // getItem reads this on each page creation, so it must be set before notifyDataSetChanged.
        this.selectedSegment = segmentId;
        for (int i = 0; i < segmentContainer.getChildCount(); i++) {
            segmentContainer.getChildAt(i).setSelected(false);
        }
        this.findViewById(segmentId).setSelected(true);
        // Jumps back to the current period without animation whenever a segment is chosen.
        this.pager.setCurrentItem(500, false);
        // Because getItemPosition returns POSITION_NONE, this drops and recreates every page with
        // the new period length.
        this.pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The delegate gets each result first, then the base class does.
        menuDelegate.handleActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_prev_day:
                // One page is one period, so the arrows move a week, month or year depending on
                // the segment; at page 0 or 999 the pager stays put.
                this.pager.setCurrentItem(this.pager.getCurrentItem() - 1, true);
                break;
            case R.id.btn_next_day:
                this.pager.setCurrentItem(this.pager.getCurrentItem() + 1, true);
                break;
            case R.id.btn_segment_week:
            case R.id.btn_segment_month:
            case R.id.btn_segment_year:
                this.selectSegment(v.getId());
                break;
        }
    }

    public final class PeriodPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Weak references keyed by page position; an entry is overwritten when its page is
         * recreated and is never removed.
         */
        public HashMap<Integer, WeakReference<OutcomeReportFragment>> fragments = new HashMap<>();

        public PeriodPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            Calendar startCal = Calendar.getInstance();
            Calendar endCal = Calendar.getInstance();
            int calendarField;

            // Month and year pages start one day after whatever monthBoundary or yearBoundary
            // returns for today.
            if (selectedSegment == R.id.btn_segment_month) {
                startCal = AppUtils.monthBoundary(startCal);
                startCal.add(Calendar.DAY_OF_MONTH, 1);
                calendarField = Calendar.MONTH;
            } else if (selectedSegment == R.id.btn_segment_week) {
                // The Monday on or before today, whatever the locale's first day of the week.
                startCal.add(Calendar.DAY_OF_MONTH, -((startCal.get(Calendar.DAY_OF_WEEK) + 5) % 7));
                // For example, on a Sunday DAY_OF_WEEK is 1 and the start moves back (1 + 5) % 7 =
                // 6 days; on a Monday it is 2, which gives 0.
                calendarField = Calendar.WEEK_OF_YEAR;
            } else if (selectedSegment == R.id.btn_segment_year) {
                startCal = AppUtils.yearBoundary(startCal);
                startCal.add(Calendar.DAY_OF_MONTH, 1);
                calendarField = Calendar.YEAR;
            } else {
                // Any other id steps by weeks from today without moving back to Monday.
                calendarField = Calendar.WEEK_OF_YEAR;
            }
            // Page 500 is the current period
            startCal.add(calendarField, position - 500);

            // The end is one period after the start minus one day, so a week starting Monday the
            // 3rd ends Sunday the 9th; position 498 on the week segment moves both dates two weeks
            // back, and the end keeps the start's time of day.
            endCal.setTimeInMillis(startCal.getTimeInMillis());
            endCal.add(calendarField, 1);
            endCal.add(Calendar.DAY_OF_YEAR, -1);

            OutcomeReportFragment fragment = new OutcomeReportFragment();
            Bundle args = new Bundle();
            // The fragment receives its range as two epoch-millisecond values under these keys.
            args.putLong("date_millis_start", startCal.getTimeInMillis());
            args.putLong("date_millis_end", endCal.getTimeInMillis());
            fragment.setArguments(args);
            // Weak references do not keep a destroyed page alive, which is why onPageSelected
            // checks for cleared ones.
            this.fragments.put(position, new WeakReference<>(fragment));
            return fragment;
        }

        @Override
        public final int getCount() {
            // 1000 pages around page 500 allow 500 periods back and 499 forward.
            return 1000;
        }

        @Override
        public final int getItemPosition(Object object) {
            // Makes notifyDataSetChanged replace every page instead of keeping the existing
            // fragments.
            return POSITION_NONE;
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The delegate adds its employee-selection item to the menu.
        this.menuDelegate.addMenuItem(menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // The delegate sees every item first, but only Home returns true; any other item,
        // including the delegate's, returns false.
        this.menuDelegate.handleMenuItem(menuItem);

        switch (menuItem.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }
            default: return false;
        }
    }
}
