/*
 * Shows one page of three consecutive days, each as its own vertical list of slots. onCreate reads
 * the page's start date and a day shift of 0..2 from the arguments. onCreateView gives each list
 * an empty adapter. onResume, only under ThreeDaysActivity, writes the column headers and asks the
 * activity's loader for each day's slots, putting in a new adapter when they arrive. All three
 * adapters share selectedSlots and the attached activity as listener, so a tap in any column
 * reaches the same host.
 */
package app.slots;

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

import app.calendar2.MasterSlotsLoader;
import app.client.threedays.TimeSlotAdapter;
import app.core.DateRangeStore;
import app.screens.BaseFragment;
import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.DaySlotMap;
import ru.dalvetix.model.MasterSlot;
import ru.dalvetix.screens.ThreeDaysActivity;

/**
 * One page of ThreeDaysActivity's "all time" mode: three consecutive days, each listing every slot
 * of the day from the host's slot loader; a tap reports the day and slot to the host.
 */
public class ThreeDaysFragment2 extends BaseFragment {

    /** Receives the tapped slot; ThreeDaysActivity and ThreeDaysSelectionActivity implement it. */
    public interface OnSlotSelectedListener {
        /**
         * Passed to every TimeSlotAdapter, which receives the tapped day's date with the slot.
         */
        void onSlotSelected(Date date, MasterSlot slot);
    }

    /**
     * Set in onAttach and cleared in onDetach; an adapter built after detaching gets null.
     */
    public OnSlotSelectedListener listener;
    /**
     * Stays at the current time when no "start_date" argument is given.
     */
    public Calendar calendar = Calendar.getInstance();
    /** Day shift of the column headers, 0..2. */
    public int dayOffset = 0;
    /** The tapped slots, shown selected until the host closes. */
    public final DaySlotMap selectedSlots = new DaySlotMap();

    /**
     * The three lists and their adapters are rebuilt with each view, and the adapters are replaced
     * again whenever a day's slots arrive.
     */
    public RecyclerView leftList;
    public RecyclerView centerList;
    public RecyclerView rightList;

    public TimeSlotAdapter leftAdapter;
    public TimeSlotAdapter centerAdapter;
    public TimeSlotAdapter rightAdapter;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; the state
     * comes from the arguments.
     */
    public ThreeDaysFragment2() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time rather than on the first tap when the host does not implement the
        // interface.
        if (activity instanceof OnSlotSelectedListener) {
            listener = (OnSlotSelectedListener) activity;
        } else {
            throw new RuntimeException(activity.toString() + " must implement OnSlotSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            long startTime = getArguments().getLong("start_date", 0);
            // A zero or missing "start_date" keeps the current time.
            if (startTime != 0) {
                calendar.setTimeInMillis(startTime);
            }
            // Java's remainder keeps the sign, so shift 5 gives 2 and shift -4 gives abs(-1) = 1.
            dayOffset = Math.abs(getArguments().getInt("shift", 0) % 3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_three_days_client, container, false);
        // Cloned so the page's calendar is not moved by the per-column steps.
        Calendar day = (Calendar) calendar.clone();
        day.add(Calendar.DAY_OF_MONTH, dayOffset);

        leftList = setupList(view, R.id.left_list);
        // Placeholder with no slots until onResume's load replaces it.
        leftAdapter = new TimeSlotAdapter(day.getTime(), new ArrayList<MasterSlot>(), selectedSlots, listener);
        leftList.setAdapter(leftAdapter);
        day.add(Calendar.DAY_OF_MONTH, 1);

        centerList = setupList(view, R.id.center_list);
        centerAdapter = new TimeSlotAdapter(day.getTime(), new ArrayList<MasterSlot>(), selectedSlots, listener);
        centerList.setAdapter(centerAdapter);
        day.add(Calendar.DAY_OF_MONTH, 1);

        rightList = setupList(view, R.id.right_list);
        rightAdapter = new TimeSlotAdapter(day.getTime(), new ArrayList<MasterSlot>(), selectedSlots, listener);
        rightList.setAdapter(rightAdapter);
        return view;
    }

    public final RecyclerView setupList(View view, int id) {
        RecyclerView list = view.findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // Asks the list's ancestors not to intercept its touch events.
        list.requestDisallowInterceptTouchEvent(true);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Under any other host the lists keep their empty placeholders and the headers are left as
        // inflated.
        if (!(getActivity() instanceof ThreeDaysActivity)) {
            return;
        }
        View view = getView();
        Calendar header = (Calendar) calendar.clone();
        header.add(Calendar.DAY_OF_MONTH, dayOffset);
        setHeader(view, R.id.left_header_date, R.id.left_header_day, header);
        header.add(Calendar.DAY_OF_MONTH, 1);
        setHeader(view, R.id.center_header_date, R.id.center_header_day, header);
        header.add(Calendar.DAY_OF_MONTH, 1);
        setHeader(view, R.id.right_header_date, R.id.right_header_day, header);

        MasterSlotsLoader loader = ((ThreeDaysActivity) getActivity()).contactPresenter;
        Calendar day = (Calendar) calendar.clone();
        day.add(Calendar.DAY_OF_MONTH, dayOffset);
        // Each date is captured with getTime before day moves on, since the callbacks run later
        // and the Calendar is mutable.
        final Date leftDate = day.getTime();
        // Every resume reloads all three days; each result becomes a new adapter that shares the
        // same selectedSlots, so earlier taps stay marked.
        loader.createDaySlots(leftDate).setListener(slots -> {
            leftAdapter = new TimeSlotAdapter(leftDate, slots, selectedSlots, listener);
            leftAdapter.loading = false;
            leftList.setAdapter(leftAdapter);
        });
        day.add(Calendar.DAY_OF_MONTH, 1);
        final Date centerDate = day.getTime();
        loader.createDaySlots(centerDate).setListener(slots -> {
            centerAdapter = new TimeSlotAdapter(centerDate, slots, selectedSlots, listener);
            centerAdapter.loading = false;
            centerList.setAdapter(centerAdapter);
        });
        day.add(Calendar.DAY_OF_MONTH, 1);
        final Date rightDate = day.getTime();
        loader.createDaySlots(rightDate).setListener(slots -> {
            rightAdapter = new TimeSlotAdapter(rightDate, slots, selectedSlots, listener);
            rightAdapter.loading = false;
            rightList.setAdapter(rightAdapter);
        });
    }

    /**
     * Writes the formatted date and the short weekday name in the locale from DateRangeStore.
     */
    public final void setHeader(View view, int dateId, int dayId, Calendar day) {
        ((TextView) view.findViewById(dateId)).setText(AppUtils.formatDate(day.getTime()));
        ((TextView) view.findViewById(dayId)).setText(
                day.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, DateRangeStore.instance.getLocale()));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the detached fragment no longer holds the activity.
        listener = null;
    }
}
