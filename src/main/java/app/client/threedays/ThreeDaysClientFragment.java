/*
 * Shows free booking slots for three consecutive days side by side, one RecyclerView column per
 * day, and records taps into the host activity's shared DaySlotMap. onCreate reads the start date
 * and a day shift from the arguments. onCreateView builds three columns with empty lists, so each
 * shows its placeholder row. onResume fills the day headers and gets one CalendarSlotLoader result
 * per day from the host's slot loader. Each result's listener swaps in a fresh IntSlotAdapter for
 * its column when that day's slots arrive.
 */
package app.client.threedays;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeMap;

import app.api.callbacks.SalonRepository;
import app.calendar2.CalendarSlotLoader;
import app.calendar2.ResultCallback;
import app.connection.ConnectionManager;
import app.core.DateRangeStore;
import app.screens.BaseFragment;
import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.DaySlotMap;
import ru.dalvetix.screens.discount.ThreeDaysSelectionActivity;
import ru.dalvetix.screens.fragments.ThreeDaysFragment;

public class ThreeDaysClientFragment extends BaseFragment {

    public RecyclerView leftList, centerList, rightList;
    public IntSlotAdapter leftAdapter, centerAdapter, rightAdapter;
    public ThreeDaysFragment.ThreeDaysCallbacks listener;
    /**
     * First day of the window. It keeps the current time unless a start_date argument is given,
     * and it is cloned before every date calculation so those calculations never move it.
     */
    public Calendar startCalendar = Calendar.getInstance();
    /**
     * Number of days, from 0 to 2, by which onResume moves the loaded days and headers past
     * startCalendar.
     */
    public int dayShift = 0;
    /**
     * Per-column slot lists. Each starts empty and is replaced by the list delivered for its day.
     */
    public ArrayList<Integer> leftSlots = new ArrayList<>();
    public ArrayList<Integer> centerSlots = new ArrayList<>();
    public ArrayList<Integer> rightSlots = new ArrayList<>();

    public ThreeDaysClientFragment() {
        // Required empty public constructor
    }

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        if (getArguments() != null) {
            long timeInMillis = getArguments().getLong("start_date", 0);
            // A missing or zero start_date keeps the current time as the start.
            if (timeInMillis != 0) {
                startCalendar.setTimeInMillis(timeInMillis);
            }

            int contactId = getArguments().getInt("contact_id", 0);
            float duration = getArguments().getFloat("duration", 0f);
            int shift = getArguments().getInt("shift", 0);
            // The remainder keeps the shift within 0 to 2, and abs turns negative values positive.
            // For example, shift 5 gives 2, and shift -4 gives -4 % 3 = -1, so 1.
            dayShift = Math.abs(shift % 3);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_three_days_client, container, false);

        // The clone moves forward one day after each column, so left, center and right get start,
        // start+1 and start+2. These first adapter dates carry no day shift.
        Calendar cal = (Calendar) startCalendar.clone();
        // The cast requires the host to be ThreeDaysSelectionActivity. All three adapters share
        // its map, so a selection made in any column goes into the same map.
        DaySlotMap daySlots = ((ThreeDaysSelectionActivity) getActivity()).daySlots;

        leftList = (RecyclerView) view.findViewById(R.id.left_list);
        leftList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        leftAdapter = new IntSlotAdapter(cal.getTime(), leftSlots, daySlots, listener);
        leftList.setAdapter(leftAdapter);
        // Asks the list's parents not to intercept its touch events, so scrolling inside the
        // column stays with the list.
        leftList.requestDisallowInterceptTouchEvent(true);
        cal.add(Calendar.DAY_OF_MONTH, 1);


        centerList = (RecyclerView) view.findViewById(R.id.center_list);
        centerList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        centerAdapter = new IntSlotAdapter(cal.getTime(), centerSlots, daySlots, listener);
        centerList.setAdapter(centerAdapter);
        centerList.requestDisallowInterceptTouchEvent(true);
        cal.add(Calendar.DAY_OF_MONTH, 1);


        rightList = (RecyclerView) view.findViewById(R.id.right_list);
        rightList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rightAdapter = new IntSlotAdapter(cal.getTime(), rightSlots, daySlots, listener);
        rightList.setAdapter(rightAdapter);
        rightList.requestDisallowInterceptTouchEvent(true);

        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Loading runs only when the host is ThreeDaysSelectionActivity, because the slot loader
        // comes from it.
        if (getActivity() instanceof ThreeDaysSelectionActivity) {
            final CalendarSlotLoader helper = ((ThreeDaysSelectionActivity) getActivity()).slotHelper;

            Calendar cal = (Calendar) startCalendar.clone();
            cal.add(Calendar.DATE, dayShift);
            View rootView = getView();

            Calendar calc = (Calendar) startCalendar.clone();
            // Headers are offset by dayShift; the slot dates computed below are offset the
            // same way.
            calc.add(Calendar.DATE, dayShift);

            TextView header_date = (TextView) rootView.findViewById(R.id.left_header_date);
            TextView header_day = (TextView) rootView.findViewById(R.id.left_header_day);
            header_date.setText(AppUtils.formatDate(calc.getTime()));
            header_day.setText(calc.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, DateRangeStore.instance.getLocale()));

            calc.add(Calendar.DATE, 1);
            header_date = (TextView) rootView.findViewById(R.id.center_header_date);
            header_day = (TextView) rootView.findViewById(R.id.center_header_day);
            header_date.setText(AppUtils.formatDate(calc.getTime()));
            header_day.setText(calc.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, DateRangeStore.instance.getLocale()));

            calc.add(Calendar.DATE, 1);
            header_date = (TextView) rootView.findViewById(R.id.right_header_date);
            header_day = (TextView) rootView.findViewById(R.id.right_header_day);
            header_date.setText(AppUtils.formatDate(calc.getTime()));
            header_day.setText(calc.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, DateRangeStore.instance.getLocale()));

            // The three slot dates run from the shifted start; for example, a Monday start with
            // dayShift 2 gives Wednesday, Thursday and Friday.
            Date[] dates = new Date[3];
            for (int i = 0; i < dates.length; i++) {
                dates[i] = cal.getTime();
                cal.add(Calendar.DATE, 1);
            }

            // A new batch request is considered only when the loader has nothing pending, cached
            // or loading; otherwise each date goes through loadSlots.
            boolean noSlotsNeedWait = helper.pendingDates.isEmpty() && helper.cachedSlots.isEmpty() && helper.loadingDates.isEmpty();
            TreeMap<Date, CalendarSlotLoader.CalendarSlotResult> results = new TreeMap<>();

            if (noSlotsNeedWait) {
                // The loader's loading flag is already set, so the dates go to loadSlots instead
                // of starting another batch.
                if (helper.loading) {
                    for (Date date : dates) {
                        results.put(date, helper.loadSlots(date));
                    }
                } else {
                    // Setting the flag first marks a batch as running for any caller that checks
                    // it.
                    helper.loading = true;
                    for (Date date : dates) {
                        Calendar calen = Calendar.getInstance();
                        calen.setTime(date);
                        // Each key is the date after helper.clearTime has adjusted it, and it maps
                        // to a new empty result that the listeners below attach to.
                        helper.clearTime(calen);
                        results.put(calen.getTime(), new CalendarSlotLoader.CalendarSlotResult());
                    }
                    if (ConnectionManager.instance.isOnline()) {
                        // One request covers dates[0]..dates[2]; ResultCallback fills the prepared
                        // results.
                        SalonRepository.getInstance().loadFreeSlotsPublic(helper.entityId, 0, dates[0], dates[2], new ResultCallback(helper, results));
                    } else {
                        // Offline, each prepared result is completed at once with the loader's
                        // buildHours output and the flag is released, so no request is sent.
                        for (CalendarSlotLoader.CalendarSlotResult result : results.values()) {
                            if (result != null) {
                                CalendarSlotLoader.CalendarSlotResult.complete(result, helper.buildHours());
                            }
                        }
                        helper.loading = false;
                    }
                }
            } else {
                for (Date date : dates) {
                    results.put(date, helper.loadSlots(date));
                }
            }

            // Keys are taken up front in ascending order, one per column, so each listener keeps
            // its own day whatever order results arrive in.
            final Iterator<Date> datesIter = results.keySet().iterator();
            // The three dates are a day apart, so the map has three keys and these three calls
            // find one each.
            final Date leftDate = datesIter.next();
            final Date centerDate = datesIter.next();
            final Date rightDate = datesIter.next();
            final DaySlotMap daySlots = ((ThreeDaysSelectionActivity) getActivity()).daySlots;

            // Values follow the same ascending key order, so the first result pairs with leftDate,
            // the second with centerDate and the third with rightDate.
            Iterator<CalendarSlotLoader.CalendarSlotResult> iterator = results.values().iterator();
            CalendarSlotLoader.CalendarSlotResult result = iterator.next();
            result.addListener(new CalendarSlotLoader.CalendarSlotListener() {
                @Override
                public void onSlots(ArrayList<Integer> slots) {
                    // A new adapter binds the delivered list to this column's day. Setting loading
                    // to false afterwards makes an empty day show the empty text.
                    leftSlots = slots;
                    if (leftAdapter != null) {
                        leftAdapter = new IntSlotAdapter(leftDate, leftSlots, daySlots, listener);
                        leftList.setAdapter(leftAdapter);
                    }
                    leftAdapter.loading = false;
                }
            });

            result = iterator.next();
            result.addListener(new CalendarSlotLoader.CalendarSlotListener() {
                @Override
                public void onSlots(ArrayList<Integer> slots) {
                    // Same steps as the left column, for the middle day.
                    centerSlots = slots;
                    if (centerAdapter != null) {
                        centerAdapter = new IntSlotAdapter(centerDate, centerSlots, daySlots, listener);
                        centerList.setAdapter(centerAdapter);
                    }
                    centerAdapter.loading = false;
                }
            });

            result = iterator.next();
            result.addListener(new CalendarSlotLoader.CalendarSlotListener() {
                @Override
                public void onSlots(ArrayList<Integer> slots) {
                    // Same steps as the left column, for the last day.
                    rightSlots = slots;
                    if (rightAdapter != null) {
                        rightAdapter = new IntSlotAdapter(rightDate, rightSlots, daySlots, listener);
                        rightList.setAdapter(rightAdapter);
                    }
                    rightAdapter.loading = false;
                }
            });
        }


    }

    @Override
    public final void onAttach(Activity context) {
        super.onAttach(context);
        // Attaching to a host that does not implement ThreeDaysCallbacks fails with a
        // RuntimeException whose message names the host.
        if (context instanceof ThreeDaysFragment.ThreeDaysCallbacks) {
            listener = (ThreeDaysFragment.ThreeDaysCallbacks) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Adapters built after detach get a null listener, so they skip the callback but still
        // update the slot map.
        listener = null;
    }
}
