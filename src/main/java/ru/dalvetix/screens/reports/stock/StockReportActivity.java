/*
 * Hosts a pager of stock report pages, each covering one period: a week, a month, a year, or a
 * custom day range chosen in a separate picker activity. selectedSegment holds the view id of the
 * chosen segment button. selectPeriod stores that id, highlights the button, resets the pager to
 * its middle page and makes the adapter rebuild every page, which reads the id to compute its
 * dates. The prev and next buttons move one page, and the page that becomes current is asked to
 * load its report.
 */
package ru.dalvetix.screens.reports.stock;

import android.app.Activity;
import android.app.ActionBar;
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

import app.core.DateRangeStore;
import app.stock.reports.StockReportFilterController;
import app.stock.reports.StockReportPageFragment;
import app.util2.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import ru.dalvetix.R;
import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.model.stock.VeltaVio;
import ru.dalvetix.model.stock.StockCategory;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.screens.reports.visitors.IntervalSelectionActivity;
import ru.dalvetix.view.FontedTextView;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class StockReportActivity
        extends BaseScreenActivity
        implements View.OnClickListener {

    public static final int NONE = 0;

    public View btnPrevDay;
    public View btnNextDay;

    public LinearLayout segmentControlContainer;
    public View btnSegmentWeek;
    public View btnSegmentMonth;
    public View btnSegmentYear;
    public View btnSegmentCustom;

    /**
     * View id of the current segment button, or 0 until selectPeriod first runs; getItem compares
     * it against the four segment ids.
     */
    public int selectedSegment;
    /**
     * Bounds of the custom range, set only from the interval picker's OK result and null until
     * then; they are passed back to the picker as its starting values.
     */
    public Date customStart;
    public Date customEnd;

    public ViewPager pager;
    public StockReportActivity.PeriodPagerAdapter pagerAdapter;
    public StockReportFilterController stockData;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initAnalytics();

        setContentView(R.layout.fragment_report_stock);

        // The filter controller holds the stock, brand and category selections, and receives every
        // activity result except the interval picker's.
        // A filter change rebuilds the pages of the selected period.
        this.stockData = new StockReportFilterController(this, () -> selectPeriod(selectedSegment));

        setActionBarTitle(getString(R.string.report_stock_title));
        ActionBar actionBar = getActionBar();
        // Without an action bar the screen closes before any view is bound.
        if (actionBar == null) {
            finish();
            return;
        }

        // When isNotGerman holds, a green clickable pro-version label is placed at the right of
        // the action bar; both spans cover the whole text.
        if (DateRangeStore.instance.isNotGerman()) {
            FontedTextView proView = new FontedTextView(this);
            SpannableString proText = new SpannableString(getString(R.string.profile_pro_version));
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    AppUtils.openProVersion(StockReportActivity.this);
                }
            };
            proText.setSpan(clickableSpan, 0, proText.length(), 0);
            proText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_green)), 0, proText.length(), 0);
            proView.setText(proText);
            proView.setMovementMethod(LinkMovementMethod.getInstance());
            ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            layoutParams.setMargins(0, 0, AppUtils.dpToPx(16, this), 0);
            proView.setLayoutParams(layoutParams);
            proView.setTextColor(getResources().getColor(R.color.main_green));
            proView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            actionBar.setCustomView(proView);
        }
        // Custom display is enabled in both cases, even when no custom view was set.
        actionBar.setDisplayShowCustomEnabled(true);

        this.btnPrevDay = findViewById(R.id.btn_prev_day);
        this.btnNextDay = findViewById(R.id.btn_next_day);
        this.segmentControlContainer = (LinearLayout) findViewById(R.id.segment_control_container);
        this.btnSegmentWeek = findViewById(R.id.btn_segment_week);
        this.btnSegmentMonth = findViewById(R.id.btn_segment_month);
        this.btnSegmentYear = findViewById(R.id.btn_segment_year);
        this.btnSegmentCustom = findViewById(R.id.btn_segment_custom);
        this.pager = (ViewPager) findViewById(R.id.pager);

        this.btnPrevDay.setOnClickListener(this);
        this.btnNextDay.setOnClickListener(this);
        this.btnSegmentWeek.setOnClickListener(this);
        this.btnSegmentMonth.setOnClickListener(this);
        this.btnSegmentYear.setOnClickListener(this);
        this.btnSegmentCustom.setOnClickListener(this);

        TextView selectedMasterName = (TextView) findViewById(R.id.selected_master);
        selectedMasterName.setVisibility(View.GONE);

        this.pagerAdapter = new StockReportActivity.PeriodPagerAdapter(getSupportFragmentManager());
        this.pager.setAdapter(this.pagerAdapter);
        // Only onPageSelected acts: it loads the report of the page that became current, if that
        // page's fragment can still be reached.
        this.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                StockReportPageFragment pageFragment = pagerAdapter.getFragmentAt(i);

                if (pageFragment != null) {
                    pageFragment.loadReport();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Starts on the week segment, which also builds the first pages.
        selectPeriod(R.id.btn_segment_week);
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        // result of the custom interval picker
        if (requestCode == 1453) {
            // On OK both custom bounds are stored before selectPeriod, because getItem reads them
            // for the custom segment. On cancel the previous segment is selected again, which
            // rebuilds its pages.
            if (resultCode == Activity.RESULT_OK) {
                this.customStart = new Date(data.getLongExtra("IntervalSelectionActivity.EXTRA_START", 0));
                this.customEnd = new Date(data.getLongExtra("IntervalSelectionActivity.EXTRA_END", 0));
                selectPeriod(R.id.btn_segment_custom);
            } else {
                selectPeriod(selectedSegment);
            }
        } else {
            // Every other request code is handed to the filter controller.
            this.stockData.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_prev_day:
                // Moves one page back with animation; onPageSelected then loads that page's
                // report.
                this.pager.setCurrentItem(this.pager.getCurrentItem() - 1, true);
                break;
            case R.id.btn_next_day:
                this.pager.setCurrentItem(this.pager.getCurrentItem() + 1, true);
                break;
            case R.id.btn_segment_week:
            case R.id.btn_segment_month:
            case R.id.btn_segment_year:
                selectPeriod(v.getId());
                break;
            case R.id.btn_segment_custom:
                // The custom segment is not selected here; that happens in onActivityResult once
                // the picker returns.
                IntervalSelectionActivity.start(this, getString(R.string.action_interval_switch_interval), this.customStart, this.customEnd);
                break;
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            // Home is consumed; every other item returns false without reaching the base class.
            return true;
        }

        return false;
    }

    /**
     * selectedSegment must be set before notifyDataSetChanged, because getItem reads it when the
     * pages are rebuilt.
     */
    public final void selectPeriod(int segmentId) {
        this.selectedSegment = segmentId;

        // Clears the selected state of every child in the segment container, so only the requested
        // segment ends up marked.
        for (int i = 0; i < this.segmentControlContainer.getChildCount(); i++) {
            View segment = this.segmentControlContainer.getChildAt(i);
            segment.setSelected(false);
        }

        findViewById(segmentId).setSelected(true);
        // Page 500 is the middle of 1000 pages and stands for the current period, leaving 500
        // pages back and 499 forward.
        this.pager.setCurrentItem(500, false);
        this.pagerAdapter.notifyDataSetChanged();

        // Posting runs the load after the pager has handled the rebuild, so getFragmentAt can find
        // the fragment created for the current page.
        this.pager.post(() -> {
            StockReportPageFragment pageFragment = pagerAdapter.getFragmentAt(pager.getCurrentItem());
            if (pageFragment != null) {
                pageFragment.loadReport();
            }
        });
    }

    /**
     * Builds one StockReportPageFragment per page position, with dates derived from the offset
     * from page 500. It keeps weak references to the fragments so the activity can find the
     * fragment at a position.
     */
    public final class PeriodPagerAdapter
            extends FragmentStatePagerAdapter {

        /**
         * Entries are only added or overwritten, never removed, and a weak reference does not keep
         * a fragment alive.
         */
        public HashMap<Integer, WeakReference<StockReportPageFragment>> fragmentRefs = new HashMap<>();

        public PeriodPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            return 1000;
        }

        @Override
        public final Fragment getItem(int pagePosition) {
            int typePeriod;
            Calendar startDate = Calendar.getInstance();
            Calendar endDate = Calendar.getInstance();

            if (StockReportActivity.this.selectedSegment == R.id.btn_segment_week) {
                // For a Sunday, DAY_OF_WEEK is 1, so the start moves (1 + 5) % 7 = 6 days back. A
                // Wednesday (4) moves 2 days back, and a Monday (2) stays put.
                typePeriod = Calendar.WEEK_OF_YEAR;
                // Week pages start on the Monday on or before today, whatever the locale's first
                // day of the week, before the page offset is applied.
                startDate.add(Calendar.DAY_OF_MONTH, -((startDate.get(Calendar.DAY_OF_WEEK) + 5) % 7));
            } else if (StockReportActivity.this.selectedSegment == R.id.btn_segment_month) {
                typePeriod = Calendar.MONTH;
                // The boundary result is moved one day forward, and whole months are added below.
                startDate = AppUtils.monthBoundary(startDate);
                startDate.add(Calendar.DAY_OF_MONTH, 1);
            } else if (StockReportActivity.this.selectedSegment == R.id.btn_segment_year) {
                typePeriod = Calendar.YEAR;
                // Same steps as the month case, with years.
                startDate = AppUtils.yearBoundary(startDate);
                startDate.add(Calendar.DAY_OF_MONTH, 1);
            } else if (StockReportActivity.this.selectedSegment == R.id.btn_segment_custom) {
                startDate.setTime(StockReportActivity.this.customStart);
                endDate.setTime(StockReportActivity.this.customEnd);
                // Each page shifts both bounds by the range length in days; with a length of 7,
                // page 502 moves them 14 days forward and page 499 moves them 7 days back.
                int length = AppUtils.daysBetween(startDate, endDate);
                startDate.add(Calendar.DAY_OF_YEAR, (pagePosition - 500) * length);
                endDate.add(Calendar.DAY_OF_YEAR, (pagePosition - 500) * length);
                typePeriod = Calendar.DAY_OF_MONTH;
            } else {
                // Any other id, such as 0 before the first selectPeriod, falls back to weeks
                // without the Monday alignment.
                typePeriod = Calendar.WEEK_OF_YEAR;
            }

            // Non-custom pages shift the start by pagePosition - 500 periods, then set the end one
            // period later minus one day; a week page starting on a Monday thus ends on the
            // following Sunday.
            if (StockReportActivity.this.selectedSegment != R.id.btn_segment_custom) {
                startDate.add(typePeriod, pagePosition - 500);
                endDate.setTimeInMillis(startDate.getTimeInMillis());
                endDate.add(typePeriod, 1);
                endDate.add(Calendar.DAY_OF_YEAR, -1);
            }

            ArrayList<Stock> selectedStocks;
            ArrayList<VeltaVio> selectedBrands;
            ArrayList<StockCategory> categories;
            boolean custom;
            // When stock categories are selected, the stock list is replaced by an empty one and
            // those categories take the place of selectedCategories; brands pass through either
            // way.
            if (stockData.selectedStockCategories.isEmpty()) {
                selectedStocks = stockData.selectedStocks;
                selectedBrands = stockData.selectedBrands;
                categories = stockData.selectedCategories;
                custom = StockReportActivity.this.selectedSegment == R.id.btn_segment_custom;
            } else {
                selectedStocks = new ArrayList<>();
                selectedBrands = stockData.selectedBrands;
                categories = stockData.selectedStockCategories;
                custom = StockReportActivity.this.selectedSegment == R.id.btn_segment_custom;
            }

            StockReportPageFragment reportItem = StockReportPageFragment.newInstance(startDate, endDate, selectedStocks, selectedBrands, categories, custom);
            // Records the newest fragment for this position, replacing any earlier one.
            this.fragmentRefs.put(pagePosition, new WeakReference<>(reportItem));

            return reportItem;
        }

        @Override
        public final int getItemPosition(Object object) {
            // Returning POSITION_NONE for every page makes notifyDataSetChanged discard all pages
            // and call getItem again, so a new segment or filter takes effect.
            return POSITION_NONE;
        }

        /**
         * Returns null when no fragment was made at this position or it has since been collected.
         */
        public final StockReportPageFragment getFragmentAt(int position) {
            if (this.fragmentRefs.get(position) == null) {
                return null;
            } else {
                return this.fragmentRefs.get(position).get();
            }
        }
    }
}
