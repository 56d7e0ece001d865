/*
 * Shows stock movements as a pager of 1000 period pages, with page 500 as the base period. Segment
 * buttons pick a week, month, year or custom span, and each page is a StockMovementsFragment2
 * whose bounds and filters come from getItem as arguments. Filters return from
 * MovementFilterActivity, and custom dates return from IntervalSelectionActivity, through
 * onActivityResult. A change of segment or filter first sets segmentCheckedId or the filter
 * fields. It then moves the pager to page 500 and calls notifyDataSetChanged, which rebuilds every
 * page from that state.
 */
package app.stock.movements2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import app.screens.BaseFragment;
import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.model.stock.StockCategory;
import ru.dalvetix.model.stock.StockItem;
import ru.dalvetix.screens.reports.visitors.IntervalSelectionActivity;
import ru.dalvetix.screens.stock.movement.main.MovementFilterActivity;

import settings.notification.ActionRunnable;
import settings.notification.ScreenActionRunnable;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class StockMovementsFragment extends BaseFragment implements View.OnClickListener {
    public static final int DEFAULT_VALUE = 0;

    public View btnPrevDay;
    public View btnNextDay;
    public LinearLayout segmentControlContainer;
    public View btnSegmentWeek;
    public View btnSegmentMonth;
    public View btnSegmentYear;
    public View btnSegmentCustom;
    public TextView filterLabel;
    public ImageView filterClearIcon;

    // Позиция 500 из 1000 соответствует текущему периоду
    public ViewPager pager;

    public MovementPagerAdapter pagerAdapter;

    /**
     * View id of the chosen segment button, which getItem reads for every page. It stays 0 until
     * onViewCreated selects the week, and 0 falls to getItem's default branch.
     */
    public int segmentCheckedId;

    /**
     * These filters are passed to every page, but updateFilterLabel names only the first one set,
     * in the order item, category, stock.
     */
    public StockItem stockItemFilter;
    public StockCategory categoryFilter;
    public Stock stockFilter;

    /**
     * Both are set together from the interval result before selectSegment picks the custom
     * segment, because getItem passes them to Calendar.setTime.
     */
    public Date customStartDate;
    public Date customEndDate;

    public StockMovementsFragment() {
        new ArrayList<>();
        new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_stock_movements_new, container, false);

        btnPrevDay = root.findViewById(R.id.btn_prev_day);
        btnNextDay = root.findViewById(R.id.btn_next_day);

        segmentControlContainer = (LinearLayout) root.findViewById(R.id.segment_control_container);
        btnSegmentWeek = root.findViewById(R.id.btn_segment_week);
        btnSegmentMonth = root.findViewById(R.id.btn_segment_month);
        btnSegmentYear = root.findViewById(R.id.btn_segment_year);
        btnSegmentCustom = root.findViewById(R.id.btn_segment_custom);

        pager = (ViewPager) root.findViewById(R.id.pager);

        filterLabel = (TextView) root.findViewById(R.id.filter);
        filterClearIcon = (ImageView) root.findViewById(R.id.filter_clear);
        // The disclosure icon stands for no filter. updateFilterLabel switches it to the delete
        // icon while a filter is set.
        filterClearIcon.setImageResource(R.drawable.ic_disclosure);

        btnPrevDay.setOnClickListener(this);
        btnNextDay.setOnClickListener(this);

        btnSegmentWeek.setOnClickListener(this);
        btnSegmentMonth.setOnClickListener(this);
        btnSegmentYear.setOnClickListener(this);
        btnSegmentCustom.setOnClickListener(this);
        filterLabel.setOnClickListener(this);
        filterClearIcon.setOnClickListener(this);
        
        pagerAdapter = new MovementPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A page that is scrolled or tapped into reloads itself. The fragment is null if
                // none was created at that position or its weak reference was cleared.
                StockMovementsFragment2 currentFragment = pagerAdapter.getFragmentAt(position);
                if (currentFragment != null) {
                    currentFragment.reload();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the low 16 bits are compared, so 1453 and 1674 still match when higher bits are
        // set. The masked code is also what super receives.
        int reqCode = requestCode & 0xffff;
        if (reqCode == 1453) {
            // A confirmed interval chooses the custom segment with the new dates; getLongExtra
            // gives 0, the epoch, for a missing extra. On cancel, the pages are rebuilt for the
            // segment kept in segmentCheckedId, which tapping custom did not change.
            if (resultCode == Activity.RESULT_OK) {
                customStartDate =
                        new Date(data.getLongExtra("IntervalSelectionActivity.EXTRA_START", 0));
                customEndDate = new Date(data.getLongExtra("IntervalSelectionActivity.EXTRA_END", 0));
                selectSegment(R.id.btn_segment_custom);
            } else {
                selectSegment(segmentCheckedId);
            }
        }

        // The three extras replace all current filters, and any of them may be null. The label and
        // then the pages are refreshed.
        if ((reqCode == 1674) && (resultCode == Activity.RESULT_OK)) {
            clearFilters();
            setFilters(
                    data.getParcelableExtra("GroupFilterActivity.EXTRA_STOCK_ITEM"),
                    data.getParcelableExtra("GroupFilterActivity.EXTRA_CATEGORY"),
                    data.getParcelableExtra("GroupFilterActivity.EXTRA_STOCK")
            );
            updateFilterLabel();
            reloadPager();
        }
        super.onActivityResult(reqCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_prev_day:
                // Prev and next step one page with animation, and the page listener then reloads
                // the new page. ViewPager keeps the index within 0 to 999.
                pager.setCurrentItem(pager.getCurrentItem() - 1, true);
                break;
            case R.id.btn_next_day:
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                break;
            case R.id.btn_segment_week:
            case R.id.btn_segment_month:
            case R.id.btn_segment_year:
                selectSegment(v.getId());
                break;
            // The picker opens with the last custom dates when there are any. The segment changes
            // only when the picker's result comes back.
            case R.id.btn_segment_custom:
                String title = getString(R.string.action_interval_switch_interval);
                Intent intervalIntent = new Intent(getActivity(), IntervalSelectionActivity.class);
                if (customStartDate != null) {
                    intervalIntent.putExtra("IntervalSelectionActivity.EXTRA_START", customStartDate.getTime());
                    intervalIntent.putExtra("IntervalSelectionActivity.EXTRA_END", customEndDate.getTime());
                }
                intervalIntent.putExtra("IntervalSelectionActivity.EXTRA_TITLE", title);
                startActivityForResult(intervalIntent, 1453);
                break;
            // With any filter set, this tap clears all three and reloads. Otherwise there is no
            // break, so control falls into the filter case below.
            case R.id.filter_clear:
                if (stockItemFilter != null || categoryFilter != null || stockFilter != null) {
                    clearFilters();
                    updateFilterLabel();
                    reloadPager();
                    break;
                }
                // Фильтр не задан: открываем выбор фильтра
            case R.id.filter:
                startActivityForResult(new Intent(getActivity(), MovementFilterActivity.class), 1674);
                break;
        }
    }

    // Хранит ссылки на созданные фрагменты по позиции
    public final class MovementPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Weak references keep this map from holding destroyed pages alive. getItem overwrites a
         * position's entry each time that page is rebuilt.
         */
        public HashMap<Integer, WeakReference<StockMovementsFragment2>> fragmentRefs;

        public MovementPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentRefs = new HashMap<Integer, WeakReference<StockMovementsFragment2>>();
        }

        /**
         * Builds the page for a position from segmentCheckedId, the custom dates and the filters.
         * Each position away from 500 moves one period.
         */
        @Override
        public Fragment getItem(int position) {
            Calendar dateStart = Calendar.getInstance();
            Calendar dateEnd = Calendar.getInstance();
            int startDateCalendarField = 0;

            switch (segmentCheckedId) {
                // Example: on a Sunday DAY_OF_WEEK is 1 and (1 + 5) % 7 = 6, so the start goes
                // back six days. On a Monday, 2 gives 0.
                case R.id.btn_segment_week:
                    // The Monday on or before today is taken, whatever the locale's first day of
                    // the week.
                    dateStart.add(Calendar.DAY_OF_MONTH,
                            -((dateStart.get(Calendar.DAY_OF_WEEK) + 5) % 7));
                    startDateCalendarField = Calendar.WEEK_OF_YEAR;
                    break;
                case R.id.btn_segment_month:
                    // The start is aligned by AppUtils and moved one day on, and pages then step
                    // whole months from it.
                    dateStart = AppUtils.alignToMonth(dateStart);
                    dateStart.add(Calendar.DAY_OF_MONTH, 1);
                    startDateCalendarField = Calendar.MONTH;
                    break;
                case R.id.btn_segment_year:
                    // Same as the month case, with years as the step.
                    dateStart = AppUtils.alignToYear(dateStart);
                    dateStart.add(Calendar.DAY_OF_MONTH, 1);
                    startDateCalendarField = Calendar.YEAR;
                    break;
                case R.id.btn_segment_custom:
                    dateStart.setTime(customStartDate);
                    dateEnd.setTime(customEndDate);
                    startDateCalendarField = Calendar.DAY_OF_YEAR;
                    // Pages shift by whole interval lengths, both ends included. For example, with
                    // daysBetween = 7 (8 days), page 498 moves both dates back 16 days; a one-day
                    // interval moves a day a page.
                    int shift = (position - 500) * (AppUtils.daysBetween(dateStart, dateEnd) + 1);
                    dateStart.add(Calendar.DAY_OF_YEAR, shift);
                    dateEnd.add(Calendar.DAY_OF_YEAR, shift);
                    break;
                // Reached while segmentCheckedId is still 0: pages step by weeks from today, with
                // no Monday alignment.
                default:
                    startDateCalendarField = Calendar.WEEK_OF_YEAR;
                    break;
            }
            // For every segment but custom, the start moves (position - 500) steps of its field,
            // and the end is one step later less a day. Example: on week page 499 the start goes
            // back a week, and the end is six days after that start.
            if (segmentCheckedId != R.id.btn_segment_custom) {
                dateStart.add(startDateCalendarField, (position - 500));
                dateEnd.setTimeInMillis(dateStart.getTimeInMillis());
                dateEnd.add(startDateCalendarField, 1);
                dateEnd.add(Calendar.DAY_OF_YEAR, -1);
            }
            dateStart = AppUtils.truncateTime(dateStart);
            dateEnd = AppUtils.truncateTime(dateEnd);
            boolean isCustom = segmentCheckedId == R.id.btn_segment_custom;
            StockMovementsFragment2 fragment = new StockMovementsFragment2();
            // The page receives its period and filters only through these arguments. A filter that
            // is not set is stored as null.
            Bundle args = new Bundle();
            args.putLong("date_millis_start", dateStart.getTimeInMillis());
            args.putLong("date_millis_end", dateEnd.getTimeInMillis());
            args.putBoolean("custom_interval", isCustom);
            args.putParcelable("stock_item", stockItemFilter);
            args.putParcelable("stock_category", categoryFilter);
            args.putParcelable("stock", stockFilter);
            fragment.setArguments(args);
            fragmentRefs.put(position, new WeakReference<>(fragment));
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager drop and recreate every page on notifyDataSetChanged,
            // which is how segment and filter changes reach the pages.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // With page 500 as the base period, there are 500 periods before it and 499 after.
            return 1000;
        }

        public final StockMovementsFragment2 getFragmentAt(int position) {
            if (fragmentRefs.get(position) == null) {
                return null;
            }
            return fragmentRefs.get(position).get();
        }
    }

    /**
     * segmentCheckedId must be set before notifyDataSetChanged, because the rebuilt pages read it
     * in getItem. The fragment's view must already exist, since getView marks the chosen button.
     */
    public final void selectSegment(int childId) {
        segmentCheckedId = childId;
        for (int i = 0; i < segmentControlContainer.getChildCount(); i++) {
            segmentControlContainer.getChildAt(i).setSelected(false);
        }
        getView().findViewById(childId).setSelected(true);
        pager.setCurrentItem(500, false);
        // Пересоздаем фрагменты
        pagerAdapter.notifyDataSetChanged();
        // pager.post runs this runnable later on the main thread, after selectSegment returns.
        pager.post(new ScreenActionRunnable(this, 3));
    }

    public final void updateFilterLabel() {
        StringBuilder labelText = new StringBuilder();
        String filterText;
        boolean hasFilters;

        // Only one filter is named, item before category before stock. With none, the generic
        // filters text shows and the icon goes back to the disclosure arrow.
        if (stockItemFilter != null) {
            filterText = getString(R.string.store_movement_filter_stock_item, stockItemFilter.name);
            hasFilters = true;
        } else if (categoryFilter != null) {
            filterText = getString(R.string.store_movement_filter_stock_category, categoryFilter.name);
            hasFilters = true;
        } else if (stockFilter != null) {
            filterText = getString(R.string.store_movement_filter_stock, stockFilter.name);
            hasFilters = true;
        } else {
            filterText = getString(R.string.filters);
            hasFilters = false;
        }
        labelText.append(filterText);

        filterLabel.setText(labelText);
        filterClearIcon.setImageResource(
                hasFilters ? R.drawable.img_delete_time_block : R.drawable.ic_disclosure
        );
    }

    private void clearFilters() {
        stockItemFilter = null;
        categoryFilter = null;
        stockFilter = null;
    }

    /**
     * Replaces all three filters, nulls included, so a result with only a stock leaves no earlier
     * item or category behind.
     */
    private void setFilters(StockItem stockItem, StockCategory category, Stock stock) {
        clearFilters();
        stockItemFilter = stockItem;
        categoryFilter = category;
        stockFilter = stock;
    }

    /**
     * Rebuilds the pages for the same segment with the current filters, using the same steps as
     * selectSegment, but the ActionRunnable is posted 100 ms later.
     */
    public final void reloadPager() {
        // Отматываем на текущий период
        pager.setCurrentItem(500, false);
        // Пересоздаем фрагменты
        pagerAdapter.notifyDataSetChanged();
        pager.postDelayed(new ActionRunnable(this, 3), 100L);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each new view starts on the week segment, which gives segmentCheckedId its first
        // non-zero value.
        selectSegment(R.id.btn_segment_week);
    }
}
