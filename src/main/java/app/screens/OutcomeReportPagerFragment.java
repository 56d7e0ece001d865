/*
 * Hosts a paged report in a ViewPager of 1000 pages. Page 500 is the current week, month or year,
 * and each step away moves one period. A segment control picks the period length, and the
 * prev/next buttons move one page. Each page is an OutcomeReportFragment2 created with
 * date_millis_start and date_millis_end arguments. On attach it may put a pro-version link into
 * the action bar's custom view, and on detach it turns custom display off again. Selecting a page
 * redraws its chart from the data that page already holds.
 */
package app.screens;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;

import app.connection.ConnectivityAwareActivity;
import app.core.DateRangeStore;
import ru.dalvetix.R;
import ru.dalvetix.view.FontedTextView;
import app.util2.AppUtils;

public class OutcomeReportPagerFragment extends ConnectivityAwareActivity
        implements View.OnClickListener {

    public LinearLayout segmentContainer;
    public View nextDayButton;
    public View weekButton;
    public View monthButton;
    public View yearButton;
    public View prevDayButton;
    public ViewPager pager;
    public ReportPagerAdapter pagerAdapter;

    /**
     * Resource id of the chosen segment button. getItem reads it to decide the period length, so
     * it must be set before pages are created.
     */
    public int selectedSegment;

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // Works with the framework ActionBar of the activity. Without one, onAttach adds nothing.
        ActionBar ab = getActivity().getActionBar();
        if (ab == null) {
            return;
        }
        // The pro link is added only when isNotGerman() is true, but custom display is enabled in
        // both cases.
        if (DateRangeStore.instance.isNotGerman()) {
            FontedTextView button = new FontedTextView(getActivity());
            SpannableString s = new SpannableString(getString(R.string.profile_pro_version));
            // The clickable span covers the whole text. The LinkMovementMethod set below is what
            // lets the span receive taps.
            s.setSpan(new ClickableSpan() {
                @Override
                public void onClick(final View widget) {
                    AppUtils.openProVersion(getActivity());
                }
            }, 0, s.length(), 0);
            s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_green)),
                    0, s.length(), 0);
            button.setText(s);
            button.setMovementMethod(LinkMovementMethod.getInstance());
            // Wrap-content size, centered vertically and aligned right, with a 16 dp right margin.
            ActionBar.LayoutParams params =
                    new ActionBar.LayoutParams(
                            ActionBar.LayoutParams.WRAP_CONTENT,
                            ActionBar.LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER_VERTICAL | Gravity.RIGHT
                    );
            params.setMargins(0, 0, AppUtils.dpToPx(16, getActivity()), 0);
            button.setLayoutParams(params);
            button.setTextColor(getResources().getColor(R.color.main_green));
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            ab.setCustomView(button);
        }
        // Runs even when no custom view was set here, so any custom view the bar already holds
        // becomes visible.
        ab.setDisplayShowCustomEnabled(true);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_segment_week:
            case R.id.btn_segment_month:
            case R.id.btn_segment_year:
                selectSegment(v.getId());
                break;
            case R.id.btn_next_day:
                // ViewPager clamps the index, so pressing past page 0 or page 999 has no effect.
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                break;
            case R.id.btn_prev_day:
                pager.setCurrentItem(pager.getCurrentItem() - 1, true);
                break;
        }
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        final View fragmentView =
                inflater.inflate(R.layout.fragment_report_outcome, container, false);
        prevDayButton = fragmentView.findViewById(R.id.btn_prev_day);
        nextDayButton = fragmentView.findViewById(R.id.btn_next_day);
        segmentContainer = (LinearLayout) fragmentView.findViewById(R.id.segment_control_container);
        weekButton = fragmentView.findViewById(R.id.btn_segment_week);
        monthButton = fragmentView.findViewById(R.id.btn_segment_month);
        yearButton = fragmentView.findViewById(R.id.btn_segment_year);
        pager = (ViewPager) fragmentView.findViewById(R.id.pager);
        return fragmentView;
    }

    @Override
    public void onDetach() {
        // Reverses the custom display enabled in onAttach before the fragment leaves.
        ActionBar ab = getActivity().getActionBar();
        if (ab != null) {
            ab.setDisplayShowCustomEnabled(false);
        }
        super.onDetach();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All five buttons share this fragment's onClick.
        prevDayButton.setOnClickListener(this);
        nextDayButton.setOnClickListener(this);
        weekButton.setOnClickListener(this);
        monthButton.setOnClickListener(this);
        yearButton.setOnClickListener(this);

        pagerAdapter = new ReportPagerAdapter(getFragmentManager());
        pager.setAdapter(pagerAdapter);
        // Only onPageSelected does work. It redraws the newly shown page's chart when that page
        // still exists and its consumes have arrived.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset,
                    final int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                // The adapter holds only weak references, so a page that was collected yields null
                // and is skipped.
                final OutcomeReportFragment2 fragment = pagerAdapter.get(position);
                if (fragment != null && fragment.consumes != null) {
                    fragment.outcomeChart
                            .setData(fragment.aggregateByCategory(fragment.consumes));
                }
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }
        });

        // Week is the starting segment. This also moves to page 500 and rebuilds the pages.
        selectSegment(R.id.btn_segment_week);
    }

    /**
     * Marks only the chosen button as selected, jumps to the middle page without animation and
     * forces every page to be rebuilt.
     */
    public final void selectSegment(final int segmentId) {
        selectedSegment = segmentId;
        // Clears every child of the container first, then selects the target button by looking up
        // its id in the whole fragment view.
        for (int i = 0; i < segmentContainer.getChildCount(); ++i) {
            segmentContainer.getChildAt(i).setSelected(false);
        }
        getView().findViewById(segmentId).setSelected(true);
        // Page 500 is the current period
        pager.setCurrentItem(500, false);
        // Because getItemPosition returns POSITION_NONE, this makes the pager discard its pages
        // and create them again for the new period.
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Creates a page per position on demand and keeps a weak reference to it by position, so the
     * page-change listener can find it.
     */
    public final class ReportPagerAdapter extends FragmentStatePagerAdapter {
        public HashMap<Integer, WeakReference<OutcomeReportFragment2>> fragmentRefs =
                new HashMap<>();

        public ReportPagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // With the current period at 500, a fixed count of 1000 leaves 500 periods back and
            // 499 forward.
            return 1000;
        }

        @Override
        public Fragment getItem(final int position) {
            // Weeks are the default. If selectedSegment matches no case, start stays at now and
            // pages step by whole weeks.
            int calendarField = Calendar.WEEK_OF_YEAR;
            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            switch (selectedSegment) {
                // Example: DAY_OF_WEEK is 1 for Sunday and 2 for Monday. A Wednesday (4) moves
                // back (4 + 5) % 7 = 2 days, and a Sunday moves back 6 days.
                case R.id.btn_segment_week:
                    // Moves to the Monday on or before today, whatever the locale's first day of
                    // the week. The time of day stays at now for both ends.
                    start.add(Calendar.DAY_OF_MONTH, -((start.get(Calendar.DAY_OF_WEEK) + 5) % 7));
                    calendarField = Calendar.WEEK_OF_YEAR;
                    break;
                case R.id.btn_segment_month:
                    // The start is the day after the date returned by AppUtils.monthBoundary, and
                    // pages step by whole months from there.
                    start = AppUtils.monthBoundary(start);
                    start.add(Calendar.DAY_OF_MONTH, 1);
                    calendarField = Calendar.MONTH;
                    break;
                case R.id.btn_segment_year:
                    calendarField = Calendar.YEAR;
                    // Same pattern as the month case: the day after AppUtils.yearBoundary's date,
                    // then whole years per page.
                    start = AppUtils.yearBoundary(start);
                    start.add(Calendar.DAY_OF_MONTH, 1);
                    break;
            }
            // Offset from the middle page (500) in whole periods
            start.add(calendarField, position - 500);
            // end begins as a copy of start, moves one period forward, then steps back one day, so
            // it lands on the period's last day. Example: a week starting on a Monday ends on the
            // next Sunday, at the same time of day.
            end.setTimeInMillis(start.getTimeInMillis());
            end.add(calendarField, 1);
            end.add(Calendar.DAY_OF_YEAR, -1);

            final OutcomeReportFragment2 fragment = new OutcomeReportFragment2();
            final Bundle bundle = new Bundle();
            bundle.putLong("date_millis_start", start.getTimeInMillis());
            bundle.putLong("date_millis_end", end.getTimeInMillis());
            fragment.setArguments(bundle);
            // A later getItem for the same position replaces this reference.
            fragmentRefs.put(position, new WeakReference<>(fragment));
            return fragment;
        }

        public OutcomeReportFragment2 get(final int i) {
            // Returns null for a position that was never built or whose page was already
            // collected.
            return fragmentRefs.get(i) == null ? null : fragmentRefs.get(i).get();
        }

        @Override
        public int getItemPosition(final Object object) {
            // Returning POSITION_NONE for every page makes each notifyDataSetChanged recreate all
            // pages.
            return POSITION_NONE;
        }
    }
}
