/*
 * Day-by-day calendar screen built on a 5000-page ViewPager in which page 2500 shows the anchor
 * date selectedDate and every other page lies that many days from it. The horizontal date picker
 * and the pager drive each other: picking a date scrolls the pager or re-anchors it when out of
 * range, and paging updates the picker and the shared GlobalData calendar. DateHolder events from
 * EventBus also scroll the pager. onCreate must build the adapter before onCreateView hands it to
 * the pager, and EventBus registration spans onAttach to onDetach.
 */
package app.screens;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import java.util.Date;

import app.calendarsync.FlexScheduleController;
import app.connection.ConnectionManager;
import app.connection.ConnectivityAwareActivity;
import app.core.DateRangeStore;
import app.solrono.DateHolder;
import app.util2.AppUtils;
import employee.selection.MasterSelectionHelper;
import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.SessionActivity;
import ru.dalvetix.view.HorizontalDatePicker;
import de.greenrobot.event.EventBus;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class CalendarFragment extends ConnectivityAwareActivity {
    public static final int FIRST_PAGE = 0;
    /**
     * Rebuilt whenever selectedDate changes, because each page's date is derived from selectedDate
     * at the moment the page is created.
     */
    public DayPagerAdapter pagerAdapter;
    public ViewPager pager;
    public HorizontalDatePicker datePicker;
    /**
     * Anchor date for page 2500; dateForPosition, scrollToDate and the out-of-range checks all
     * measure from it.
     */
    public Calendar selectedDate;
    public MasterSelectionHelper actionBarMenuHelper;
    public View actionBarView;
    public View newSessionButton;
    /**
     * Created in onCreate; onActivityResult uses it without a null check.
     */
    public FlexScheduleController activityResultHandler;

    public CalendarFragment() {
        // onCreate reads the shared calendar again, so this value is replaced before any view
        // exists.
        this.selectedDate = GlobalData.getInstance().getCalendar();
    }

    /**
     * Inflates the main menu, applies the today icon and switch-account visibility from
     * BaseFragment, and adds the master-selection item through a helper that is created once and
     * reused by onOptionsItemSelected.
     */
    public final void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.main, menu);
        this.setupTodayIcon(menu);
        if (this.actionBarMenuHelper == null) {
            this.actionBarMenuHelper = new MasterSelectionHelper(this, true);
        }
        this.actionBarMenuHelper.addMenuItem(menu);
        this.updateActionBar();
    }

    /**
     * Delivered on the main thread by EventBus; a call before the view exists or after it is
     * destroyed returns early because pager is null.
     */
    public void onEventMainThread(final DateHolder dateHolder) {
        this.scrollToDate(dateHolder.date);
    }

    /**
     * The today item returns true without reaching the helper or super. It sends the local
     * broadcast only when the shared date differs from today in day, month or year: a shared date
     * of 5 March with today 7 March sends day 7 and month 2, since Calendar months count from 0.
     */
    public final boolean onOptionsItemSelected(final MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_today) {
            final Calendar calendar = GlobalData.getInstance().getCalendar();
            final Calendar newCalendar = DateRangeStore.instance.newCalendar();
            final int value = newCalendar.get(Calendar.DAY_OF_MONTH);
            final int value2 = newCalendar.get(Calendar.MONTH);
            final int value3 = newCalendar.get(Calendar.YEAR);
            if (calendar.get(Calendar.DAY_OF_MONTH) != value || calendar.get(Calendar.MONTH) != value2 || calendar.get(Calendar.YEAR) != value3) {
                final Intent intent = new Intent("evtdchngd");
                intent.putExtra("day", value);
                intent.putExtra("month", value2);
                intent.putExtra("year", value3);
                LocalBroadcastManager.getInstance(this.getActivity()).sendBroadcast(intent);
            }
            return true;
        }
        // There is no return here, so switch-account also goes on to the master-selection helper
        // and super.
        if (menuItem.getItemId() == R.id.action_switch_account) {
            this.showAccountSwitcher();
        }
        if (this.actionBarMenuHelper == null) {
            this.actionBarMenuHelper = new MasterSelectionHelper(this, true);
        }
        this.actionBarMenuHelper.handleMenuItem(menuItem);
        return super.onOptionsItemSelected(menuItem);
    }

    public final void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The sticky event carries a date posted before this fragment registered or before its
        // view existed.
        final DateHolder dateHolder = EventBus.getDefault().getStickyEvent(DateHolder.class);
        if (dateHolder != null) {
            this.scrollToDate(dateHolder.date);
        }
    }

    /**
     * Steps from page 2500 up to page 2509 and jumps without animation to the first page whose
     * date is at or after the target; otherwise the pager stays put. Dates are compared to the
     * millisecond, so with the anchor at 10 May 09:00 a target of 12 May 08:00 lands on page 2502,
     * and any target at or before the anchor lands on 2500.
     */
    public final void scrollToDate(final Date date) {
        if (this.pager == null) {
            return;
        }
        // Look at most ten pages ahead of the middle page for the first day not before the date
        int i = 0;
        int n = 2500;
        while (i < 10) {
            final Calendar calendar = (Calendar) this.selectedDate.clone();
            calendar.add(Calendar.DAY_OF_YEAR, n - 2500);
            if (calendar.getTimeInMillis() >= date.getTime()) {
                break;
            }
            ++n;
            ++i;
        }
        if (i < 10) {
            this.pager.setCurrentItem(n, false);
        }
    }

    /**
     * Page n is the anchor moved by n - 2500 days: page 2497 is three days earlier and page 2503
     * three days later. The clone keeps the shared anchor from being changed.
     */
    public static Calendar dateForPosition(final CalendarFragment calendarFragment, final int n) {
        // Page 2500 shows the selected date
        final Calendar calendar = (Calendar) calendarFragment.selectedDate.clone();
        calendar.add(Calendar.DAY_OF_YEAR, n - 2500);
        return calendar;
    }

    public final void onConnectionStateChanged(final ConnectionManager.ConnectionState connectionState) {
        switch (connectionState) {
        }
    }

    public final void onActivityResult(final int n, final int n2, final Intent intent) {
        // Only the lower 16 bits of the request code are kept, dropping upper bits the fragment
        // host may add when routing a result to a fragment.
        this.activityResultHandler.handleEditResult(n & 0xFFFF, n2, intent);
    }

    public final void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Paired with unregister in onDetach, so events reach this screen only while it is
        // attached.
        EventBus.getDefault().register(this);
    }

    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.selectedDate = GlobalData.getInstance().getCalendar();
        // Uses the child fragment manager so the day pages belong to this screen; it is built here
        // because onCreateView sets it on the pager.
        this.pagerAdapter = new DayPagerAdapter(this.getChildFragmentManager());
        this.activityResultHandler = new FlexScheduleController((Fragment) this);
    }

    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View inflate = layoutInflater.inflate(R.layout.fragment_calendar_day, viewGroup, false);
        // Inflated without a parent; updateActionBar later places it in the action bar.
        this.actionBarView = layoutInflater.inflate(R.layout.action_bar_calendar_layout, (ViewGroup) null);
        (this.datePicker = (HorizontalDatePicker) inflate.findViewById(R.id.date_picker)).setOnDateChangedListener((CalendarView.OnDateChangeListener) new CalendarView.OnDateChangeListener() {
            // The picked date becomes the shared calendar in both branches. A gap of 10 days from
            // the anchor gives page 2510 and an animated scroll; a gap of -2600 gives -100,
            // outside 0 to 4999, so the pager is re-anchored on the picked date at page 2500.
            public final void onSelectedDayChange(final CalendarView calendarView, final int year, final int month, final int dayOfMonth) {
                final Calendar newCalendar = DateRangeStore.instance.newCalendar();
                newCalendar.set(year, month, dayOfMonth);
                final int n = AppUtils.daysBetween(CalendarFragment.this.selectedDate, newCalendar) + 2500;
                GlobalData.getInstance().setCalendar(newCalendar);
                if (n >= 0 && n < 5000) {
                    CalendarFragment.this.pager.setCurrentItem(n, true);
                    return;
                }
                // A fresh adapter keeps pages built from the old anchor from being reused after
                // selectedDate changes.
                CalendarFragment.this.pagerAdapter = new DayPagerAdapter(CalendarFragment.this.getChildFragmentManager());
                CalendarFragment.this.selectedDate = newCalendar;
                CalendarFragment.this.pager.setAdapter(CalendarFragment.this.pagerAdapter);
                CalendarFragment.this.pager.setCurrentItem(2500, false);
            }
        });
        this.datePicker.setOnDateClickListener(new DateClickHandler(this));
        (this.pager = (ViewPager) inflate.findViewById(R.id.days_pager)).setAdapter(this.pagerAdapter);
        // Starting in the middle leaves 2500 pages in each direction.
        this.pager.setCurrentItem(2500, false);
        this.pager.setOnPageChangeListener((ViewPager.OnPageChangeListener) new ViewPager.OnPageChangeListener() {
            // While dragging, the picker shows whichever page covers more of the screen: an offset
            // above 0.5 means the next page. The text alpha is 1 at rest, 0 at the halfway point
            // and 0.5 at offsets 0.25 and 0.75, so the label fades out and back in as the date
            // switches.
            public final void onPageScrolled(final int item, final float n, final int n2) {
                int n3 = item;
                if (n > 0.5f) {
                    n3 = item + 1;
                }
                final Calendar dateForPosition = dateForPosition(CalendarFragment.this, n3);
                final float n4 = Math.abs(Math.abs(n) - 0.5f) * 2.0f;
                CalendarFragment.this.datePicker.setTextAlpha(n4);
                CalendarFragment.this.datePicker.setDate(dateForPosition.getTime());
            }

            // Once a page settles, its date becomes both the shared calendar and the picker's
            // date.
            public final void onPageSelected(final int n) {
                final Calendar dateForPosition = dateForPosition(CalendarFragment.this, n);
                GlobalData.getInstance().setCalendar(dateForPosition);
                CalendarFragment.this.datePicker.setDate(dateForPosition.getTime());
            }

            public final void onPageScrollStateChanged(final int n) {
            }
        });
        (this.newSessionButton = this.actionBarView.findViewById(R.id.new_session_button)).setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            public void onClick(final View view) {
                // The new extra set to true opens SessionActivity for a new session.
                final Intent intent = new Intent(CalendarFragment.this.getActivity(), (Class) SessionActivity.class);
                intent.putExtra("new", true);
                CalendarFragment.this.startActivity(intent);
            }
        });
        return inflate;
    }

    public final void onDestroy() {
        super.onDestroy();
        // The anchor and adapter are dropped with the fragment; the view fields are cleared
        // earlier, in onDestroyView.
        this.selectedDate = null;
        this.pagerAdapter = null;
    }

    public final void onDestroyView() {
        super.onDestroyView();
        // These views belong to the destroyed view hierarchy; clearing pager lets scrollToDate
        // return early for late events.
        this.actionBarView = null;
        this.pager = null;
        this.datePicker = null;
    }

    public final void onDetach() {
        // Unregistered before super.onDetach so no event arrives while detaching.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /**
     * Expects the view to exist. If the shared date was moved elsewhere to 2500 or more days from
     * the anchor, the pager is re-anchored on it; a date within range only updates the picker and
     * leaves the pager on its current page.
     */
    public final void onResume() {
        super.onResume();
        this.updateActionBar();
        final Calendar calendar = GlobalData.getInstance().getCalendar();
        final int n = AppUtils.daysBetween(this.selectedDate, calendar) + 2500;
        if (n < 0 || n >= 5000) {
            this.pagerAdapter = new DayPagerAdapter(this.getChildFragmentManager());
            this.selectedDate = calendar;
            this.pager.setAdapter(this.pagerAdapter);
            this.pager.setCurrentItem(2500, false);
        }
        this.datePicker.setDate(calendar.getTime());
    }

    public final void updateActionBar() {
        // Uses the framework action bar; with no activity or no such bar nothing changes.
        if (this.getActivity() == null || this.getActivity().getActionBar() == null) {
            return;
        }
        final ActionBar actionBar = this.getActivity().getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.title_calendar);
        final ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, 21);
        actionBar.setDisplayShowCustomEnabled(true);
        // Before onCreateView or after onDestroyView the custom view is null, so only the title is
        // set.
        if (this.actionBarView != null) {
            actionBar.setCustomView(this.actionBarView, layoutParams);
            final TextView textView = (TextView) this.actionBarView.findViewById(R.id.tv_month);
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * A tap on the date of the picker: the day menu (days off, schedule of the day, open times)
     * for that date (DatePickerClickListener).
     */
    public static final class DateClickHandler implements HorizontalDatePicker.OnDateClickListener {
        public final CalendarFragment fragment;

        public DateClickHandler(CalendarFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * Pages are CalendarDayFragment instances; FragmentStatePagerAdapter keeps saved state for
     * pages that scroll off rather than their whole fragments.
     */
    public final class DayPagerAdapter extends FragmentStatePagerAdapter {
        public DayPagerAdapter(final FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        // Page count; the selected date sits in the middle at page 2500
        @Override
        public final int getCount() {
            return 5000;
        }

        // Creates the day fragment for a page
        @Override
        public final Fragment getItem(final int position) {
            // The page's date is taken from the current anchor and passed as epoch milliseconds
            // under date_millis.
            final Calendar calendarForPosition = dateForPosition(CalendarFragment.this, position);
            final CalendarDayFragment calendarDayFragment = new CalendarDayFragment();
            final Bundle arguments = new Bundle();
            arguments.putLong("date_millis", calendarForPosition.getTimeInMillis());
            calendarDayFragment.setArguments(arguments);
            return calendarDayFragment;
        }
    }
}
