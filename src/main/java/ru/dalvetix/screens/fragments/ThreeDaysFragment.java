/*
 * Shows three consecutive days side by side, each in a RecyclerView column backed by a
 * ThreeDaysAdapter built from a date and a list of slot ids. onCreate reads the start date and a
 * day shift of 0 to 2 from the arguments. onCreateView builds the three columns with the current
 * id lists. On each resume inside ThreeDaysActivity, the header labels are set and the host's
 * CalendarSlotLoader is asked for a slot result for each of the three dates. A listener on each
 * result stores the ids and updates its column. The host must implement ThreeDaysCallbacks, which
 * is passed to every adapter.
 */
package ru.dalvetix.screens.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ThreeDaysAdapter;
import app.api.callbacks.SalonRepository;
import app.calendar2.CalendarSlotLoader;
import app.calendar2.ResultCallback;
import app.connection.ConnectionManager;
import app.core.DateRangeStore;
import app.screens.BaseFragment;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeMap;

import ru.dalvetix.R;
import ru.dalvetix.screens.ThreeDaysActivity;

public class ThreeDaysFragment extends BaseFragment {

    /**
     * Day of the left column before the shift. It defaults to now and is replaced by a non-zero
     * start_date argument.
     */
    public Calendar startCalendar = Calendar.getInstance();
    /**
     * Kept in the range 0 to 2 by onCreate.
     */
    public int shiftDays = 0;

    public RecyclerView leftList;
    public ThreeDaysAdapter leftAdapter;
    /**
     * The listeners in onResume replace these lists.
     */
    public ArrayList<Integer> leftIds = new ArrayList<>();

    public RecyclerView centerList;
    public ThreeDaysAdapter centerAdapter;
    public ArrayList<Integer> centerIds = new ArrayList<>();

    public RecyclerView rightList;
    public ThreeDaysAdapter rightAdapter;
    public ArrayList<Integer> rightIds = new ArrayList<>();

    /**
     * Set in onAttach, passed to each adapter and cleared in onDetach.
     */
    public ThreeDaysCallbacks callbacks;

    @Override
    public void onResume() {
        super.onResume();
        // Runs only inside ThreeDaysActivity, which owns the slot loader.
        if (getActivity() instanceof ThreeDaysActivity) {
            CalendarSlotLoader presenter = ((ThreeDaysActivity) getActivity()).slotsPresenter;
            // Cloned so the shift never moves startCalendar itself; onResume runs on every resume,
            // so shifting in place would add up.
            Calendar startDate = (Calendar) startCalendar.clone();
            startDate.add(Calendar.DATE, shiftDays);

            // Устанавливает подпись (день недели и месяц)
            View fragmentView = getView();
            // The headers take shiftDays; a Monday start with shift 1 labels Tuesday to
            // Thursday. The slot dates below are shifted the same way.
            Calendar leftCalendar = (Calendar) startCalendar.clone();
            leftCalendar.add(Calendar.DATE, shiftDays);
            ((TextView) fragmentView.findViewById(R.id.left_header_date)).setText(AppUtils.formatDate(leftCalendar.getTime()));
            ((TextView) fragmentView.findViewById(R.id.left_header_day)).setText(leftCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, DateRangeStore.instance.getLocale()));
            // Moves forward one day for the center column, and below once more for the right
            // column.
            leftCalendar.add(Calendar.DATE, 1);
            ((TextView) fragmentView.findViewById(R.id.center_header_date)).setText(AppUtils.formatDate(leftCalendar.getTime()));
            ((TextView) fragmentView.findViewById(R.id.center_header_day)).setText(leftCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, DateRangeStore.instance.getLocale()));
            leftCalendar.add(Calendar.DATE, 1);
            ((TextView) fragmentView.findViewById(R.id.right_header_date)).setText(AppUtils.formatDate(leftCalendar.getTime()));
            ((TextView) fragmentView.findViewById(R.id.right_header_day)).setText(leftCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, DateRangeStore.instance.getLocale()));

            // Грузит слоты
            int tuples = 3;
            // With a Monday start and shiftDays 1, the dates are Tuesday, Wednesday and Thursday,
            // each keeping startCalendar's time of day.
            Date[] dates = new Date[tuples];
            for (int i = 0; i < tuples; i++) {
                dates[i] = startDate.getTime();
                startDate.add(Calendar.DATE, 1);
            }

            // TreeMap sorts by date, so iteration below yields left, center and right in that
            // order.
            TreeMap<Date, CalendarSlotLoader.CalendarSlotResult> map = new TreeMap<>();
            // When the loader has any pending, cached or loading dates, each date goes through
            // loadSlots. Otherwise this method starts the load itself, unless one is already
            // running.
            boolean useCache = presenter.pendingDates.isEmpty() && presenter.cachedSlots.isEmpty() && presenter.loadingDates.isEmpty();

            if (!useCache) {
                for (int i = 0; i < tuples; i++) {
                    map.put(dates[i], presenter.loadSlots(dates[i]));
                }
            } else {
                map = new TreeMap<>();
                if (presenter.loading) {
                    for (int i = 0; i < tuples; i++) {
                        map.put(dates[i], presenter.loadSlots(dates[i]));
                    }
                } else {
                    // Marks a load as started and fills the map with fresh results keyed by the
                    // days with their time cleared by clearTime.
                    presenter.loading = true;

                    for (int i = 0; i < tuples; i++) {
                        Date date = dates[i];
                        Calendar day = Calendar.getInstance();
                        day.setTime(date);
                        presenter.clearTime(day);
                        map.put(day.getTime(), new CalendarSlotLoader.CalendarSlotResult());
                    }

                    // Offline, each result is completed with buildHours and the loading flag is
                    // reset at once.
                    if (!ConnectionManager.instance.isOnline()) {
                        for (CalendarSlotLoader.CalendarSlotResult result : map.values()) {
                            if (result != null) {
                                CalendarSlotLoader.CalendarSlotResult.complete(result, presenter.buildHours());
                            }
                        }
                        presenter.loading = false;
                    } else {
                        // Online, one request covers dates[0] to dates[2]. ResultCallback is given
                        // the loader and the map of results to fill.
                        SalonRepository.getInstance().getFreeSlotsByDuration(presenter.entityId,
                                presenter.columns,
                                dates[0],
                                dates[tuples - 1],
                                presenter.density,
                                new ResultCallback(presenter, map));
                    }
                }
            }

            // Keys and values iterate in the same sorted order, so the nth date pairs with the nth
            // result.
            Iterator<CalendarSlotLoader.CalendarSlotResult> iterator = map.values().iterator();

            // Each column takes its date from this iterator, in order, before its listener is
            // added.
            final Iterator<Date> dateIterator = map.keySet().iterator();

            // The map always holds three distinct consecutive days, so each of the three next
            // calls has an entry.
            final CalendarSlotLoader.CalendarSlotResult resultA = iterator.next();
            final Date leftDate = dateIterator.next();
            // When slots arrive, the left column stores the ids and, if it already has an adapter,
            // swaps in a new one for leftDate, then clears its loading flag.
            resultA.addListener(new CalendarSlotLoader.CalendarSlotListener() {
                @Override
                public void onSlots(ArrayList<Integer> ids) {
                    leftIds = ids;
                    if (leftAdapter != null) {
                        leftAdapter = new ThreeDaysAdapter(leftDate, leftIds, callbacks);
                        leftList.setAdapter(leftAdapter);
                    }
                    leftAdapter.loading = false;
                }
            });

            // Same handling for the center column.
            final CalendarSlotLoader.CalendarSlotResult resultB = iterator.next();
            final Date centerDate = dateIterator.next();
            resultB.addListener(new CalendarSlotLoader.CalendarSlotListener() {
                @Override
                public void onSlots(ArrayList<Integer> ids) {
                    centerIds = ids;
                    if (centerAdapter != null) {
                        centerAdapter = new ThreeDaysAdapter(centerDate, centerIds, callbacks);
                        centerList.setAdapter(centerAdapter);
                    }
                    centerAdapter.loading = false;
                }
            });

            // Same handling for the right column.
            final CalendarSlotLoader.CalendarSlotResult resultC = iterator.next();
            final Date rightDate = dateIterator.next();
            resultC.addListener(new CalendarSlotLoader.CalendarSlotListener() {
                @Override
                public void onSlots(ArrayList<Integer> ids) {
                    rightIds = ids;
                    if (rightAdapter != null) {
                        rightAdapter = new ThreeDaysAdapter(rightDate, rightIds, callbacks);
                        rightList.setAdapter(rightAdapter);
                    }
                    rightAdapter.loading = false;
                }
            });

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A host that does not implement ThreeDaysCallbacks fails on attach.
        if (activity instanceof ThreeDaysCallbacks) {
            callbacks = (ThreeDaysCallbacks) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // start_date is in milliseconds; 0 keeps the current time.
            long startTime = getArguments().getLong("start_date", 0);
            if (startTime != 0) {
                startCalendar.setTimeInMillis(startTime);
            }
            getArguments().getInt("contact_id", 0);
            getArguments().getFloat("duration", 0);
            // The shift is reduced to 0 to 2: shift 4 gives 1, and -5 gives abs(-2), which is 2.
            shiftDays = Math.abs(getArguments().getInt("shift", 0) % 3);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_three_days_client, container, false);
        // Column dates here start at startCalendar without shiftDays; the adapters created by the
        // onResume listeners use the shifted dates.
        Calendar startDate = (Calendar) startCalendar.clone();

        leftList = (RecyclerView) view.findViewById(R.id.left_list);
        leftList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        leftAdapter = new ThreeDaysAdapter(startDate.getTime(), leftIds, callbacks);
        leftList.setAdapter(leftAdapter);
        // Asks parent views not to intercept this list's touch events.
        leftList.requestDisallowInterceptTouchEvent(true);

        startDate.add(Calendar.DATE, 1);

        centerList = (RecyclerView) view.findViewById(R.id.center_list);
        centerList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        centerAdapter = new ThreeDaysAdapter(startDate.getTime(), centerIds, callbacks);
        centerList.setAdapter(centerAdapter);
        centerList.requestDisallowInterceptTouchEvent(true);

        startDate.add(Calendar.DATE, 1);

        rightList = (RecyclerView) view.findViewById(R.id.right_list);
        rightList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        rightAdapter = new ThreeDaysAdapter(startDate.getTime(), rightIds, callbacks);
        rightList.setAdapter(rightAdapter);
        rightList.requestDisallowInterceptTouchEvent(true);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Adapters created after detach would receive a null callbacks.
        callbacks = null;
    }

    public interface ThreeDaysCallbacks {
        void onAppointmentSelected(Date time, Integer contactId);
    }

}
