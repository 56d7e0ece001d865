/*
 * Shows three consecutive days of bookable master slots side by side, one vertical list per day,
 * inside a ThreeDaysSelectionActivity. onCreate takes the start date and a day shift from the
 * arguments, and onAttach takes the slot-selection listener from the host. onCreateView then
 * builds the three lists with adapters over the initially empty slot lists. onResume writes the
 * three day headers and asks the activity's slot loader for each day, installing a fresh adapter
 * as each load reports back. The host must implement the listener and be a
 * ThreeDaysSelectionActivity, or the check in onAttach or the casts fail.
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

import app.calendar2.MasterSlotsLoader;
import app.core.DateRangeStore;
import app.screens.BaseFragment;
import app.slots.ThreeDaysFragment2;
import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.DaySlotMap;
import ru.dalvetix.model.MasterSlot;
import ru.dalvetix.screens.discount.ThreeDaysSelectionActivity;

public class ThreeDaysClientFragment2 extends BaseFragment {
    /**
     * Set in onAttach from the host activity and cleared in onDetach; every adapter receives it so
     * slot taps reach the activity.
     */
    public ThreeDaysFragment2.OnSlotSelectedListener listener;

    /**
     * Base date, set to now unless onCreate finds a start_date argument; later code only reads
     * clones of it, so each pass counts days from the same point.
     */
    public Calendar calendar = Calendar.getInstance();

    /**
     * Columns start this many days after the base date; onCreate keeps it in 0..2.
     */
    public int dayOffset = 0;

    public RecyclerView leftList;
    public RecyclerView centerList;
    public RecyclerView rightList;

    public TimeSlotAdapter leftAdapter;
    public TimeSlotAdapter centerAdapter;
    public TimeSlotAdapter rightAdapter;

    /**
     * Each list starts empty and is replaced by the loaded list in onResume; the adapters built in
     * onCreateView still point at the original empty lists.
     */
    public ArrayList<MasterSlot> leftSlots = new ArrayList<MasterSlot>();
    public ArrayList<MasterSlot> centerSlots = new ArrayList<MasterSlot>();
    public ArrayList<MasterSlot> rightSlots = new ArrayList<MasterSlot>();

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_three_days_client, container, false);

        // Stepping a clone leaves calendar itself at the base date.
        Calendar tempCalendar = (Calendar) calendar.clone();

        ThreeDaysSelectionActivity selectionActivity = (ThreeDaysSelectionActivity) getActivity();
        // One DaySlotMap from the activity is shared by all three adapters.
        final DaySlotMap daySlots = selectionActivity.daySlots;

        leftList = (RecyclerView) view.findViewById(R.id.left_list);
        leftList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // These first adapters use the base date plus 0, 1 and 2 days without dayOffset, and
        // onResume replaces them once the loads finish.
        leftAdapter = new TimeSlotAdapter(tempCalendar.getTime(), leftSlots, daySlots, listener);
        leftList.setAdapter(leftAdapter);
        leftList.requestDisallowInterceptTouchEvent(true);
        // Advance one day for the center column.
        tempCalendar.add(Calendar.DAY_OF_MONTH, 1);

        centerList = (RecyclerView) view.findViewById(R.id.center_list);
        centerList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        centerAdapter = new TimeSlotAdapter(tempCalendar.getTime(), centerSlots, daySlots, listener);
        centerList.setAdapter(centerAdapter);
        centerList.requestDisallowInterceptTouchEvent(true);
        tempCalendar.add(Calendar.DAY_OF_MONTH, 1);

        rightList = (RecyclerView) view.findViewById(R.id.right_list);
        rightList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        rightAdapter = new TimeSlotAdapter(tempCalendar.getTime(), rightSlots, daySlots, listener);
        rightList.setAdapter(rightAdapter);
        rightList.requestDisallowInterceptTouchEvent(true);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // With another host, headers and loads are skipped entirely.
        if (getActivity() instanceof ThreeDaysSelectionActivity) {
            // fromCalendar drives the loads and tempCalendar the headers; both begin at base plus
            // dayOffset. For example, a Monday base with shift 4 gives offset 1, so the columns
            // show Tuesday, Wednesday and Thursday.
            Calendar fromCalendar = (Calendar) calendar.clone();
            fromCalendar.add(Calendar.DAY_OF_MONTH, dayOffset);

            View view = getView();

            Calendar tempCalendar = (Calendar) calendar.clone();
            tempCalendar.add(Calendar.DAY_OF_MONTH, dayOffset);

            ((TextView) view.findViewById(R.id.left_header_date)).setText(AppUtils.formatDate(tempCalendar.getTime()));
            ((TextView) view.findViewById(R.id.left_header_day)).setText(tempCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, DateRangeStore.instance.getLocale()));

            // Each header step matches the one-day step between loads below.
            tempCalendar.add(Calendar.DAY_OF_MONTH, 1);
            ((TextView) view.findViewById(R.id.center_header_date)).setText(AppUtils.formatDate(tempCalendar.getTime()));
            ((TextView) view.findViewById(R.id.center_header_day)).setText(tempCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, DateRangeStore.instance.getLocale()));

            tempCalendar.add(Calendar.DAY_OF_MONTH, 1);
            ((TextView) view.findViewById(R.id.right_header_date)).setText(AppUtils.formatDate(tempCalendar.getTime()));
            ((TextView) view.findViewById(R.id.right_header_day)).setText(tempCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, DateRangeStore.instance.getLocale()));

            ThreeDaysSelectionActivity selectionActivity = (ThreeDaysSelectionActivity) getActivity();
            final DaySlotMap daySlots = selectionActivity.daySlots;

            // Slot loads count from the shifted date shown in the headers, one day further per column.
            final Date date = fromCalendar.getTime();

            // The loader reports back later, and the callback swaps in the loaded list and an
            // adapter bound to this column's shifted date.
            getSlotService().createDaySlots(date).setListener(new MasterSlotsLoader.SlotsLoadedListener() {
                @Override
                public void onSlotsLoaded(ArrayList<MasterSlot> slots) {
                    leftSlots = slots;

                    if (leftAdapter != null) {
                        // A new adapter is built rather than the old one refreshed, because the
                        // old one carries the unshifted date from onCreateView.
                        leftAdapter = new TimeSlotAdapter(date, slots, daySlots, listener);
                        leftList.setAdapter(leftAdapter);
                    }

                    // Marks the column's adapter as no longer loading once its data is set.
                    leftAdapter.loading = false;
                }
            });

            // The center column loads the day after the left one.
            fromCalendar.add(Calendar.DAY_OF_MONTH, 1);
            final Date centerDate = fromCalendar.getTime();
            getSlotService().createDaySlots(centerDate).setListener(new MasterSlotsLoader.SlotsLoadedListener() {
                @Override
                public void onSlotsLoaded(ArrayList<MasterSlot> slots) {
                    centerSlots = slots;

                    if (centerAdapter != null) {
                        centerAdapter = new TimeSlotAdapter(centerDate, slots, daySlots, listener);
                        centerList.setAdapter(centerAdapter);
                    }

                    centerAdapter.loading = false;
                }
            });

            // The right column loads two days after the left one.
            fromCalendar.add(Calendar.DAY_OF_MONTH, 1);
            final Date rightDate = fromCalendar.getTime();
            getSlotService().createDaySlots(rightDate).setListener(new MasterSlotsLoader.SlotsLoadedListener() {
                @Override
                public void onSlotsLoaded(ArrayList<MasterSlot> slots) {
                    rightSlots = slots;

                    if (rightAdapter != null) {
                        rightAdapter = new TimeSlotAdapter(rightDate, slots, daySlots, listener);
                        rightList.setAdapter(rightAdapter);
                    }

                    rightAdapter.loading = false;
                }
            });
        }
    }

    /**
     * The loader belongs to the activity, so all three columns share it; the cast assumes the host
     * type.
     */
    public MasterSlotsLoader getSlotService() {
        return ((ThreeDaysSelectionActivity) getActivity()).slotsRepository;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Attaching to an activity without the listener throws at once rather than failing later
        // on a slot tap.
        if (context instanceof ThreeDaysFragment2.OnSlotSelectedListener) {
            listener = (ThreeDaysFragment2.OnSlotSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the fragment shows today onward with no shift.
        if (getArguments() != null) {

            long startTime = getArguments().getLong("start_date", 0);
            // A zero or missing start_date keeps the current time.
            if (startTime != 0) {
                calendar.setTimeInMillis(startTime);
            }

            int contactId = getArguments().getInt("contact_id", 0);
            float duration = getArguments().getFloat("duration", 0.0f);

            dayOffset = getArguments().getInt("shift", 0);
            // The remainder folds any shift into 0..2, and abs flips a negative remainder: shift 7
            // gives 1, and shift -5 gives -2 and then 2.
            dayOffset = Math.abs(dayOffset % 3);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The activity reference is dropped once the fragment is detached.
        listener = null;
    }
}
