/*
 * Builds a single-select month calendar from six months back to one year ahead, sends taps to a
 * day-off toggle and scrolling to month loading, and refreshes one day when a DateHolder event
 * arrives. Taps reach FlexScheduleController only while isOnlineAllowed holds; visible months go
 * to the DayoffsCallback store, which also draws the highlighting. EventBus registration in
 * onAttach and removal in onDetach bound when onEventMainThread can be called.
 */
package app.calendarsync;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.MonthDescriptor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.api.callbacks.SalonRepository;
import app.calendar2.DayoffsCallback;
import app.connection.ConnectivityAwareActivity;
import app.core.DateRangeStore;
import app.util2.AppUtils;
import de.greenrobot.event.EventBus;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.R;
import ru.dalvetix.model.Dayoffs;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.schedule.HolidaysActivity;
import schedule2.DateHolder;

/**
 * Day-offs tab of HolidaysActivity: a month calendar with the master's days off highlighted. Its
 * day-off store becomes the activity's dataHolder, which the schedule tab reads too. A tap on a day
 * offers to set or clear the day off (FlexScheduleController), online only.
 */
public class HolidaysFragment extends ConnectivityAwareActivity {
    public CalendarPickerView calendarView;
    public DayoffsCallback store;
    public FlexScheduleController controller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flex_schedule, container, false);
        calendarView = (CalendarPickerView) view.findViewById(R.id.calendar);

        // The same range as the schedule tab: six months back to one year ahead.
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.YEAR, 1);
        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.MONTH, -6);
        // SINGLE mode means each tap replaces the previous selection; the locale comes from
        // DateRangeStore.
        calendarView.init(startDate.getTime(), endDate.getTime(), DateRangeStore.instance.getLocale()).inMode(CalendarPickerView.SelectionMode.SINGLE);
        calendarView.scrollToToday();
        // With past days enabled, days off before today can be tapped and cleared too.
        calendarView.setPastDisabled(false);
        calendarView.setDateSelectableFilter(new AllDatesSelectableFilter());
        calendarView.setOnInvalidDateSelectedListener(new IgnoreInvalidDateListener());

        store = new DayoffsCallback(getActivity(), calendarView);
        ((HolidaysActivity) getActivity()).dataHolder = store;
        controller = new FlexScheduleController(this);

        calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                if (isOnlineAllowed()) {
                    controller.toggleDayoff(date, GlobalData.getInstance().resolveCurrentEmployee(false));
                } else {
                    AppUtils.showToast(getActivity(), R.string.available_online_only);
                }
                // Clearing the selection keeps no day marked, so tapping the same day again fires
                // onDateSelected again.
                calendarView.clearSelectedDates();
            }

            @Override
            public void onDateUnselected(Date date) {
            }
        });

        calendarView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The store skips months already loaded or in flight.
                ArrayList<MonthDescriptor> months = new ArrayList<>(visibleItemCount);
                // Covers adapter positions firstVisibleItem to firstVisibleItem + visibleItemCount
                // - 1; with first 3 and count 2 that is positions 3 and 4. Each item is cast to
                // MonthDescriptor.
                for (int i = 0; i < visibleItemCount; i++) {
                    months.add((MonthDescriptor) calendarView.getItemAtPosition(firstVisibleItem + i));
                }
                // A scroll report with no visible items sends nothing to the store.
                if (!months.isEmpty()) {
                    store.queueMonths(months);
                }
            }
        });
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registered here and unregistered in onDetach, so DateHolder events only arrive while
        // attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /**
     * A day off was set or cleared: that day is asked again and the highlighting redrawn.
     */
    public void onEventMainThread(DateHolder event) {
        final Date date = event.date;
        String day = AppUtils.formatServerDate(date);
        // Asks for a one-day range, from and to both the changed day.
        SalonRepository.getInstance().getHolidays(day, day, new Callback<Dayoffs>() {
            @Override
            public void success(Dayoffs dayoffs, Response response) {
                // The answer can arrive after the view or activity is gone; then nothing is drawn.
                if (getActivity() == null || calendarView == null) {
                    return;
                }
                // Only this day changes in the store, but the whole highlight set is cleared and
                // drawn again from getDayOffDates.
                store.updateDate(date, dayoffs.isDayoff(date));
                calendarView.clearHighlightedDates();
                calendarView.highlightDates(store.getDayOffDates());
            }

            // On failure the store and highlighting keep their previous state.
            @Override
            public void failure(RetrofitError error) {
            }
        });
    }
}
