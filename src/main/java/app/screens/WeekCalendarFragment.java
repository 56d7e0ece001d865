/*
 * Shows weeks in a ViewPager of 1000 pages centred on selectedDate's week, keeping a
 * HorizontalWeekPicker and a month title in step with the page. Each position maps to selectedDate
 * plus (position − 500) weeks. Swiping writes the week start to GlobalData, while picking a day or
 * calling refreshWeek moves the pager. When the target falls outside the pages, the adapter and
 * week cache are rebuilt around a new selectedDate. It also places an action-bar view with a
 * new-session button and shows the selected employee.
 */
package app.screens;

import android.app.ActionBar;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import app.connection.ConnectionManager;
import app.connection.ConnectivityAwareActivity;
import app.core.DateRangeStore;
import app.calendarsync.FlexScheduleController;
import app.util2.AppUtils;
import employee.selection.MasterSelectionHelper;
import schedule2.MasterFilter;
import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.SessionActivity;
import ru.dalvetix.view.HorizontalWeekPicker;
import helpers.MasterState;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Fragment showing a pageable week calendar with the sessions of the selected master.
 */
public class WeekCalendarFragment extends ConnectivityAwareActivity {

  // The pager starts in the middle so the user can swipe in both directions.
  private static final int MIDLE_WEEK = 500;

  public Calendar                                        selectedDate;
  public ViewPager                                       weeksPager;
  public HorizontalWeekPicker                            weekPicker;
  public WeekPagerAdapter                                pagerAdapter;
  public FlexScheduleController                          syncHelper;
  /**
   * Calendars per pager position, valid only for the current selectedDate; both rebuild paths
   * clear the cache when that date changes.
   */
  public HashMap<Integer, Calendar>                      weekCalendarCache = new HashMap<>();
  public TextView                                        selectedMasterText;
  public MasterSelectionHelper optionsMenuHelper;
  public View actionBarView;
  public View newSessionButton;

  public final class WeekPagerAdapter extends FragmentStatePagerAdapter {

    public WeekPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(final int position) {
      Bundle bundle = new Bundle();
      Calendar d = (Calendar) selectedDate.clone();
      // For example, position 502 is 14 days after selectedDate and 497 is 21 days before it.
      d.add(Calendar.DAY_OF_YEAR, (position - MIDLE_WEEK) * 7);
      bundle.putLong("date_millis", d.getTimeInMillis());
      SessionHostFragment fragment = new SessionHostFragment();
      fragment.setArguments(bundle);
      return fragment;
    }

    @Override
    public int getCount() {
      // With 1000 pages, valid positions are 0 to 999 around the middle page 500.
      return 1000;
    }

    @Override
    public boolean isViewFromObject(final View arg0, final Object arg1) {
      return ((SessionHostFragment) arg1).getView() == arg0;
    }
  }

  @Override
  public void onCreateOptionsMenu(final Menu menu,
                                  final MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.main, menu);
    // The helper is created lazily here or in onOptionsItemSelected, whichever runs first.
    if (optionsMenuHelper == null) {
      optionsMenuHelper = new MasterSelectionHelper(this, false);
    }
    optionsMenuHelper.addMenuItem(menu);
    setupTodayIcon(menu);
    updateActionBar();
  }

  @Override
  public View onCreateView(final LayoutInflater inflater,
                           final ViewGroup container, final Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_calendar_week, container,
        false);

    // Inflated without a parent; updateActionBar later attaches it as the action bar's custom
    // view.
    actionBarView = inflater.inflate(R.layout.action_bar_calendar_layout, null);

    selectedMasterText = (TextView) root.findViewById(R.id.selected_master);
    // With no current master the label keeps its layout state.
    if (GlobalData.getInstance().getCurrentMaster() != null) {
      if (MasterState.isEmployeeSelectionEnabled() &&
          GlobalData.getInstance().resolveCurrentEmployee(true) != null) {
        selectedMasterText.setText(getString(R.string.employee_selected,
            GlobalData.getInstance().resolveCurrentEmployee(true).getName()));
      } else {
        selectedMasterText.setVisibility(View.GONE);
      }
    }

    weeksPager = (ViewPager) root.findViewById(R.id.weeks_pager);
    // pagerAdapter comes from onCreate, which sets selectedDate first because getItem clones it.
    weeksPager.setAdapter(pagerAdapter);
    weeksPager.setCurrentItem(MIDLE_WEEK, false);
    weeksPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageSelected(int position) {
        // Only a settled page updates the global week start; scrolling below changes just the
        // picker.
        Calendar calendar = getWeekCalendar(position);
        GlobalData.getInstance().setWeekStart(calendar);
        weekPicker.setWeekStart(calendar);
        updateMonthTitle();
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // Past halfway the next page's week is shown, e.g. position 500 with offset 0.6 shows week
        // 501.
        int shown = positionOffset > 0.5 ? position + 1 : position;
        Calendar calendar = getWeekCalendar(shown);
        // Alpha is 1 at rest and 0 at the midpoint, e.g. offset 0.25 gives 0.5, so the picker text
        // fades out and back in while its week switches.
        float alpha = (float) Math.abs(Math.abs(positionOffset) - 0.5) * 2;
        weekPicker.setTextAlpha(alpha);
        weekPicker.setWeekStart(calendar);
      }

      @Override
      public void onPageScrollStateChanged(int i) {

      }
    });


    weekPicker = (HorizontalWeekPicker) root.findViewById(R.id.week_picker);
    weekPicker.setOnDateChangedListener(new CalendarView.OnDateChangeListener() {
      @Override
      public void onSelectedDayChange(final CalendarView view, final int year,
                                      final int month, final int dayOfMonth) {
        Calendar calendar = DateRangeStore.instance.newCalendar();
        calendar.set(year, month, dayOfMonth);
        // Division rounds down: 10 days gives 1 week, 6 days gives 0, -10 days
        // gives -2.
        int distance = (int) Math.floor((AppUtils.daysBetween(selectedDate, calendar)) / 7.0);
        int position = distance + MIDLE_WEEK;
        GlobalData.getInstance().setCalendar(calendar);

        // Inside pages 0 to 999 the pager scrolls there with animation.
        if (position >= 0 && position < 1000) {
          weeksPager.setCurrentItem(position, true);
        } else {
          // Out of the pager range: restart the pager around the selected date.
          pagerAdapter = new WeekPagerAdapter(getChildFragmentManager());
          // setCalendar above moved the global week start to the Monday of the chosen week.
          selectedDate = GlobalData.getInstance().getWeekStart();
          // Cached calendars were relative to the old selectedDate, so they are dropped before the
          // new adapter is set.
          weekCalendarCache.clear();
          weeksPager.setAdapter(pagerAdapter);
          weeksPager.setCurrentItem(MIDLE_WEEK, false);
        }
        updateMonthTitle();

      }
    });

    weekPicker.setWeekStart(GlobalData.getInstance().getWeekStart());
    weekPicker.setOnDayLongClickListener(new DayActionScreen(this));

    newSessionButton = actionBarView.findViewById(R.id.new_session_button);
    newSessionButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        Intent intent = new Intent(getActivity(), SessionActivity.class);
        intent.putExtra("new", true);
        startActivity(intent);
      }
    });

    return root;

  }

  public void updateMonthTitle() {

    if (actionBarView != null) {
      TextView view = (TextView) actionBarView.findViewById(R.id.tv_month);
      // LLLL gives the full stand-alone month name in the store's locale, formatted from
      // GlobalData's calendar rather than from the visible page.
      SimpleDateFormat format = new SimpleDateFormat("LLLL", DateRangeStore.instance.getLocale());

      Calendar calendar = GlobalData.getInstance().getCalendar();
      view.setText(format.format(calendar.getTime()));
    }
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    if (item.getItemId() == R.id.action_today) {
      // The global calendar is reinitialized and refreshWeek moves the pager to it; the item is
      // then consumed.
      GlobalData.getInstance().initCalendar();
      refreshWeek();
      return true;
    } else if (item.getItemId() == R.id.action_switch_account) {
      // Account switching does not return, so the item also reaches the selection helper and
      // super.
      showAccountSwitcher();
    }
    if (optionsMenuHelper == null) {
      optionsMenuHelper = new MasterSelectionHelper(this, false);
    }
    optionsMenuHelper.handleMenuItem(item);
    return super.onOptionsItemSelected(item);
  }

  /**
   * Call refresh to update data
   */
  @Override
  public void onResume() {
    super.onResume();
    // The action bar is only reclaimed while the screen is visible, since onPause removed the
    // custom view.
    if (isVisible()) {
      updateActionBar();

    }
    refreshWeek();

    if (GlobalData.getInstance().getCurrentMaster() != null &&
        MasterState.isEmployeeSelectionEnabled() &&
        GlobalData.getInstance().resolveCurrentEmployee(true) != null) {
      selectedMasterText.setText(getString(R.string.employee_selected,
          GlobalData.getInstance().resolveCurrentEmployee(true).getName()));
    } else {
      // Once hidden here, the label is not made visible again by this class.
      selectedMasterText.setVisibility(View.GONE);
    }
  }

  public Calendar getWeekCalendar(int position) {
    Calendar calendar = weekCalendarCache.get(position);
    if (calendar == null) {
      calendar = (Calendar) selectedDate.clone();
      calendar.add(Calendar.DAY_OF_YEAR, (position - MIDLE_WEEK) * 7);
      weekCalendarCache.put(position, calendar);
    }
    return calendar;
  }

  @Override
  public void onConnectionStateChanged(ConnectionManager.ConnectionState connected) {
    switch (connected) {
      default:
        break;
    }
  }

  @Override
  public void onActivityResult(final int requestCode,
                               final int resultCode, final Intent data) {
    // The request code is masked to its low 16 bits before the sync helper handles the edit
    // result.
    syncHelper.handleEditResult(requestCode & 0xffff, resultCode, data);
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // selectedDate must be set before the adapter exists, because getItem and getWeekCalendar both
    // clone it.
    selectedDate = GlobalData.getInstance().getWeekStart();
    pagerAdapter = new WeekPagerAdapter(getChildFragmentManager());
    syncHelper = new FlexScheduleController(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    selectedDate = null;
    pagerAdapter = null;
  }

  public void onEventMainThread(MasterFilter filter) {
    // This only updates the text; a label hidden earlier stays hidden.
    if (selectedMasterText != null && GlobalData.getInstance().resolveCurrentEmployee(true) != null) {
      selectedMasterText.setText(getString(R.string.employee_selected, GlobalData.getInstance().resolveCurrentEmployee(true).getName()));
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    ActionBar actionBar = getActivity().getActionBar();
    if (actionBar != null) {
      // The custom view is removed while paused, and updateActionBar puts it back.
      actionBar.setCustomView(null);
    }
  }

  public void refreshWeek() {
    Calendar newDate = GlobalData.getInstance().getWeekStart();
    // Integer division truncates toward zero, e.g. −10 days gives −1 week, whereas the day
    // listener floors the same value to −2.
    final int offsetWeeks = AppUtils.daysBetween(selectedDate, newDate) / 7;
    final int position = MIDLE_WEEK + offsetWeeks;
    if (position >= 0 && position < 1000) {
      weeksPager.setCurrentItem(position, true);
    } else {
      pagerAdapter = new WeekPagerAdapter(getChildFragmentManager());
      selectedDate = GlobalData.getInstance().getWeekStart();
      weekCalendarCache.clear();
      weeksPager.setAdapter(pagerAdapter);
      weeksPager.setCurrentItem(MIDLE_WEEK, false);
    }
    updateMonthTitle();
    // The picker is set from newDate directly rather than waiting for a page-selected callback.
    weekPicker.setWeekStart(newDate);
  }

  public void updateActionBar() {
    if (getActivity() == null || getActivity().getActionBar() == null) {
      return;
    }
    ActionBar actionBar = getActivity().getActionBar();


    // The calendar title and the custom view are set each time, since the activity's action bar is
    // shared.
    actionBar.setDisplayShowTitleEnabled(true);
    actionBar.setTitle(R.string.title_calendar);

    if (actionBarView != null) {
      ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
          ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
      actionBar.setCustomView(actionBarView, lp);
      actionBar.setDisplayShowCustomEnabled(true);
    }

  }
}
