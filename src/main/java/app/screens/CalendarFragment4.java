/*
 * Shows one day per page of a 1000-page pager centered on selectedDate, keeping the pager, a
 * horizontal date picker and the date stored in GlobalData in step. Picking a date, tapping the
 * today item and resuming all go through showDay. It scrolls when the day lies within the pager's
 * range and otherwise rebuilds the adapter around the new date. Page dates are derived from
 * selectedDate by day offset and memoized in dayCache, so the cache must be cleared whenever
 * selectedDate moves. Each page is a DayEventsFragment given its date in milliseconds, and the
 * action bar carries a custom view with a new-session button.
 */
package app.screens;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

import de.greenrobot.event.EventBus;

import employee.selection.MasterSelectionHelper;


import app.connection.ConnectionManager;
import app.connection.ConnectivityAwareActivity;
import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.SessionActivity;
import ru.dalvetix.view.HorizontalDatePicker;

import schedule2.MasterFilter;
import helpers.MasterState;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class CalendarFragment4 extends ConnectivityAwareActivity {
    public ViewPager daysPager;
    public DayPagerAdapter pagerAdapter;
    /**
     * Date shown at page CENTER; every page's date is this date plus (position - CENTER) days. Set
     * in onCreate and replaced only when showDay rebuilds the pager.
     */
    public Calendar selectedDate;
    public TextView selectedMasterView;
    public View newSessionButton;
    public View actionBarView;
    public HorizontalDatePicker datePicker;
    /**
     * Created lazily by whichever of onCreateOptionsMenu or onOptionsItemSelected runs first, then
     * shared by both.
     */
    public MasterSelectionHelper optionsMenuHelper;

    /**
     * Maps a pager position to its computed date, filled by dateForPage; entries are valid only
     * for the current selectedDate.
     */
    public HashMap<Integer, Calendar> dayCache = new HashMap<>();

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main, menu);

        setupTodayIcon(menu);

        if (optionsMenuHelper == null) {
            optionsMenuHelper = new MasterSelectionHelper(this, false);
        }
        optionsMenuHelper.addMenuItem(menu);

        // Reapplies the custom action bar view each time the menu is built; refreshActionBar does
        // nothing until onCreateView has inflated actionBarView.
        refreshActionBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_calendar_today, container, false);

        // Inflated without a parent because refreshActionBar attaches it to the activity's action
        // bar rather than to this layout.
        actionBarView = inflater.inflate(R.layout.action_bar_calendar_layout, null);

        selectedMasterView = (TextView) rootView.findViewById(R.id.selected_master);

        datePicker = (HorizontalDatePicker) rootView.findViewById(R.id.date_picker);
        datePicker.setOnDateChangedListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView calendarView, int year, int month, int day) {
                Calendar c = Calendar.getInstance();
                // Calendar.getInstance keeps the current time of day, and only year, month and day
                // are replaced, with month zero-based as both CalendarView and Calendar use it.
                c.set(year, month, day);
                GlobalData.getInstance().setCalendar(c);
                // User picks scroll smoothly; a date outside the pager's range rebuilds the pager
                // instead.
                showDay(c, true);
            }
        });

        daysPager = (ViewPager) rootView.findViewById(R.id.days_pager);
        // pagerAdapter was built in onCreate, which runs before onCreateView, so it is non-null
        // here.
        daysPager.setAdapter(pagerAdapter);
        daysPager.setCurrentItem(DayPagerAdapter.CENTER, false);
        daysPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page on the left of the scroll; past the halfway point the
                // picker already shows the incoming page's date.
                if (positionOffset > .5f) position++;
                Calendar c = dateForPage(CalendarFragment4.this, position);

                // Alpha falls from 1 at offset 0 to 0 at offset 0.5 and rises back to 1 at offset
                // 1. For example, offset 0.25 gives |0.25 - 0.5| * 2 = 0.5, so the date text fades
                // out and back in while it switches day at the midpoint.
                float alpha = Math.abs(Math.abs(positionOffset) - 0.5f);
                alpha = Math.abs(alpha) * 2;

                datePicker.setTextAlpha(alpha);
                datePicker.setDate(c.getTime());
            }

            @Override
            public void onPageSelected(int position) {
                Calendar c = dateForPage(CalendarFragment4.this, position);
                // Settling on a page makes its day the shared selected date, which onResume reads
                // back and DayEventsFragment.getDate uses as its fallback.
                GlobalData.getInstance().setCalendar(c);

                datePicker.setDate(c.getTime());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        newSessionButton = actionBarView.findViewById(R.id.new_session_button);
        newSessionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getActivity(), SessionActivity.class);
                intent.putExtra("new", true);
                startActivity(intent);
            }
        });

        // Throws NullPointerException when the application instance is not set, before any
        // GlobalData access.
        Objects.requireNonNull(SalonApp.instance);
        // The employee label stays only when a master is current, employee selection is enabled
        // and an employee resolves; otherwise it is removed from the layout.
        if (GlobalData.getInstance().getCurrentMaster() == null
                    || !MasterState.isEmployeeSelectionEnabled() || GlobalData.getInstance().resolveCurrentEmployee(true) == null) {
            selectedMasterView.setVisibility(View.GONE);
        } else {
            selectedMasterView.setText(getString(R.string.employee_selected,
                    GlobalData.getInstance().resolveCurrentEmployee(true).getName()));
        }

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.action_today) {
            Calendar now = Calendar.getInstance();
            Calendar selected = GlobalData.getInstance().getCalendar();
            // Moves only when the stored date is not the current day. The move goes to the page
            // showing today, rebuilding the pager around today when that page is out of range.
            if (now.get(Calendar.DAY_OF_MONTH) != selected.get(Calendar.DAY_OF_MONTH) ||
                    now.get(Calendar.MONTH) != selected.get(Calendar.MONTH) ||
                    now.get(Calendar.YEAR)!= selected.get(Calendar.YEAR)) {
                showDay(now, false);
            }

            // The today item is consumed here and is not passed to the selection helper or to
            // super.
            return true;
        }

        // Account switching does not return, so this item also reaches the selection helper and
        // super.
        if (item.getItemId() == R.id.action_switch_account) {
            showAccountSwitcher();
        }

        if (optionsMenuHelper == null) {
            optionsMenuHelper = new MasterSelectionHelper(this, false);
        }
        // Every item other than today is offered to the helper.
        optionsMenuHelper.handleMenuItem(item);

        return super.onOptionsItemSelected(item);
    }

    /**
     * Moves the pager to the day's page. A date within reach of the current pager is scrolled to.
     * For a day 600 days ahead, position 1100 is out of range, so the pager is rebuilt with that
     * date at the center.
     */
    private void showDay(Calendar c, boolean smoothScroll) {
        // Gives the page offset of the day from the center page.
        int position = AppUtils.daysBetween(selectedDate, c) + DayPagerAdapter.CENTER;
        if (position >= 0 && position < DayPagerAdapter.PAGE_COUNT) {
            daysPager.setCurrentItem(position, smoothScroll);
        } else {
            pagerAdapter = new DayPagerAdapter(getChildFragmentManager());
            // The target date becomes the new center before setAdapter, so getItem builds the new
            // pages around it.
            selectedDate = c;
            // cached page dates are relative to the previous selected date
            dayCache.clear();
            // Setting a new adapter discards the old pages, which held dates relative to the
            // previous center.
            daysPager.setAdapter(pagerAdapter);
            daysPager.setCurrentItem(DayPagerAdapter.CENTER, false);
        }
    }

    @Override
    public void onConnectionStateChanged(ConnectionManager.ConnectionState connectionState) {
        // No state needs handling here.
        connectionState.ordinal();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Registered here and unregistered in onDetach, so onEventMainThread receives MasterFilter
        // events for as long as the fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both must exist before onCreateView; the adapter uses the child fragment manager so the
        // day pages belong to this fragment.
        selectedDate = Calendar.getInstance();
        pagerAdapter = new DayPagerAdapter(getChildFragmentManager());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.selectedDate = null;
        this.pagerAdapter = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops view references when the view is destroyed while the fragment may live on;
        // selectedDate and pagerAdapter remain until onDestroy.
        this.actionBarView = null;
        this.daysPager = null;
        datePicker = null;
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);

        super.onDetach();
    }

    public void onEventMainThread(MasterFilter event) {
        // MasterFilter events may arrive before the view exists or when no employee resolves; the
        // label is left unchanged in those cases.
        if (selectedMasterView == null || GlobalData.getInstance().resolveCurrentEmployee(true) == null) {
            return;
        }
        selectedMasterView.setText(getString(R.string.employee_selected,
                GlobalData.getInstance().resolveCurrentEmployee(true).getName()));
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshActionBar();

        // The shared calendar may have changed on another screen, so the pager is resynced as the
        // date picker does.
        Calendar c = GlobalData.getInstance().getCalendar();
        showDay(c, false);

        // Set directly as well, because showDay to the page already showing fires no
        // onPageSelected to update the picker.
        datePicker.setDate(c.getTime());
    }

    public final void refreshActionBar() {
        // Does nothing without an attached activity, without an action bar, or while actionBarView
        // is null before onCreateView and after onDestroyView.
        if (getActivity() != null && getActivity().getActionBar() != null && actionBarView != null) {
            ActionBar actionBar = getActivity().getActionBar();
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.title_calendar);
            // The custom view wraps its content and is pinned to the right, vertically centered,
            // beside the title.
            ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                    ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            actionBar.setCustomView(actionBarView, params);
            actionBar.setDisplayShowCustomEnabled(true);
            TextView monthView = (TextView) actionBarView.findViewById(R.id.tv_month);
            // The month label in the custom layout is not used on this screen.
            monthView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns selectedDate shifted by (position - CENTER) days; for example, position 503 gives
     * selectedDate plus 3 days. Repeated calls return the same cached Calendar object, so callers
     * must not modify it.
     */
    public static Calendar dateForPage(CalendarFragment4 fragment, int position) {
        Calendar res = fragment.dayCache.get(position);
        if (res == null) {
            res = (Calendar) fragment.selectedDate.clone();
            res.add(Calendar.DAY_OF_YEAR, position - DayPagerAdapter.CENTER);
            fragment.dayCache.put(position, res);
        }
        return res;
    }

    public final class DayPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Page CENTER shows selectedDate; with 1000 pages the pager reaches 500 days back and 499
         * days forward.
         */
        private final static int CENTER = 500;
        private final static int PAGE_COUNT = 1000;

        public DayPagerAdapter(final FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public final Fragment getItem(final int position) {
            // Uses the same arithmetic as dateForPage but without the cache, giving each page a
            // fresh Calendar.
            Calendar c = (Calendar) selectedDate.clone();
            c.add(Calendar.DAY_OF_YEAR, position - CENTER);

            Fragment dayFragment = new DayEventsFragment();
            Bundle bundle = new Bundle();
            // Passed as milliseconds under the key that DayEventsFragment.getDate reads.
            bundle.putLong("date_millis", c.getTimeInMillis());
            dayFragment.setArguments(bundle);

            return dayFragment;
        }
    }
}
