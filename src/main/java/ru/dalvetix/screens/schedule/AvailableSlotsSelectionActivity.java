/*
 * Lets an employee choose which of one day's 96 quarter-hour slots are open, then passes the
 * changes on to be saved. start puts the day and the currently open slot indices into the intent,
 * and onCreate reads them back. onCreate then marks the slots covered by the employee's active
 * events as booked and calls buildSlotList, which fills a TimeSlotAdapter with every hour, the
 * preselected open hours and the hours outside the booking window. On OK, onClick compares the
 * adapter's selection with availableSlots to find slots to force free and slots to close. It
 * either saves them through SalonRepository or assigns them to masters, possibly after an
 * EmployeeSelectionDialog whose result comes back through onActivityResult.
 */
package ru.dalvetix.screens.schedule;

import helpers.QueryBuilder;
import helpers.CollectionHelpers;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ru.dalvetix.screens.BaseScreenActivity;
import app.adapters.TimeSlotAdapter;
import app.api.callbacks.SalonRepository;
import app.calendarsync.AvailableSlotsResultListener;
import app.calendarsync.AvailableSlotsSaveCallback;
import app.calendarsync.MultiActionListener;
import app.data.SalonQueries;
import dialogs.EmployeeSelectionDialog;
import app.filter.DispatchFunction;
import app.util2.AppUtils;
import app.util2.EventCache;

import com.applidium.headerlistview.HeaderListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.ScheduleSlots;
import ru.dalvetix.screens.TimeChooseActivity;

/**
 * Slot index i stands for the time i/4 hours into the day, so index 34 is 8.5, or 08:30. The
 * adapter works in these float hours, and the save code converts them back to indices by
 * multiplying by 4.
 */
public class AvailableSlotsSelectionActivity extends BaseScreenActivity implements View.OnClickListener, TimeSlotAdapter.SlotListener {
    public static final String EXTRA_AVAILABLE_SLOTS = QueryBuilder.extraName(AvailableSlotsSelectionActivity.class, ".EXTRA_AVAILABLE_SLOTS");
    public static final String EXTRA_DAY = QueryBuilder.extraName(AvailableSlotsSelectionActivity.class, ".EXTRA_DAY");
    public TimeSlotAdapter adapter;
    /**
     * Slot indices that were open before editing, as passed to start. buildSlotList uses them to
     * preselect hours, and both save paths compare the selection against them.
     */
    public ArrayList<Integer> availableSlots;
    /**
     * Indices covered by the employee's events, with no duplicates. They are never preselected,
     * always unavailable, and excluded from the slots to close.
     */
    public ArrayList<Integer> bookedSlots = new ArrayList<Integer>();
    public Date day;
    public HeaderListView headerListView;

    /**
     * The day travels as epoch milliseconds and is rebuilt into a Date in onCreate.
     */
    public static void start(Activity activity, Date date, ArrayList<Integer> arrayList) {
        Intent intent = new Intent(activity, AvailableSlotsSelectionActivity.class);
        intent.putExtra(EXTRA_AVAILABLE_SLOTS, arrayList);
        intent.putExtra(EXTRA_DAY, date.getTime());
        activity.startActivity(intent);
    }

    /**
     * Rebuilds the adapter from bookedSlots and availableSlots, so it must run after the booked
     * slots are known. It fills three lists in one pass: every hour, the preselected hours and the
     * unavailable hours. It then counts hours per section and sets the adapter on the list.
     */
    public final void buildSlotList() {
        ArrayList<Float> arrayList = new ArrayList<Float>();
        ArrayList<Float> arrayList2 = new ArrayList<Float>();
        ArrayList<Float> arrayList3 = new ArrayList<Float>();
        TimeSlotAdapter timeSlotAdapter = new TimeSlotAdapter(this);
        this.adapter = timeSlotAdapter;
        timeSlotAdapter.mode = TimeChooseActivity.TimeChooseType.FixedTime;
        timeSlotAdapter.listener = this;
        timeSlotAdapter.enabled = false;
        // 96 quarter-hour slots make up a day
        for (int i = 0; (float) i < 96.0f; ++i) {
            // Converts the index to a float hour, for example 34 * 0.25 = 8.5.
            float f = (float) i * 0.25f;
            arrayList2.add(Float.valueOf(f));
            if (!this.bookedSlots.contains(i) && this.availableSlots.contains(i)) {
                arrayList.add(Float.valueOf(f));
            }
            // bl ends up true only for a slot that is not booked, when an employee resolves and
            // the slot starts inside the booking window. Every other slot, including all slots
            // when no employee resolves, goes to the unavailable list.
            boolean bl = false;
            if (!this.bookedSlots.contains(i)) {
                Master master2 = GlobalData.getInstance().resolveCurrentEmployee(false);
                if (master2 != null) {
                    long slotTime = AppUtils.slotStart(this.day, i).getTime();
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.HOUR_OF_DAY, master2.allow_customers_to_book_after);
                    // The window opens allow_customers_to_book_after hours from now. With a value
                    // of 2 at 10:00 today, a slot at 11:45 today is too early and one at 12:00 is
                    // allowed.
                    bl = slotTime >= calendar.getTime().getTime();
                    if (bl) {
                        Calendar calendar2 = AppUtils.startOfDay(Calendar.getInstance());
                        // The window closes at the start of today plus this many months. A setting
                        // of zero or less falls back to 120 months.
                        int k = master2.allow_customers_to_book_for > 0 ? master2.allow_customers_to_book_for : 120;
                        calendar2.add(Calendar.MONTH, k);
                        bl = slotTime <= calendar2.getTime().getTime();
                    }
                }
            }
            if (!bl) {
                arrayList3.add(Float.valueOf(f));
            }
        }
        this.adapter.selectedHours = arrayList;
        this.adapter.notifyDataSetChanged();
        this.adapter.hours = arrayList2;
        // sectionCounts is reused on every call, so it is cleared and seeded with four zero
        // counters first.
        ArrayList<Integer> sizes = this.adapter.sectionCounts;
        sizes.clear();
        Integer zero = 0;
        sizes.add(zero);
        sizes.add(zero);
        sizes.add(zero);
        sizes.add(zero);
        // count the hours falling into each section: untitled, morning, noonday, evening
        for (Float hour : this.adapter.hours) {
            float value = hour;
            if (value < 0.0f) {
                sizes.set(0, sizes.get(0) + 1);
                continue;
            }
            // For the 96 hours 0.0 to 23.75, this gives 52 morning hours (0.0 to 12.75), 24
            // noonday hours and 20 evening hours.
            if (value < 13.0f) {
                sizes.set(1, sizes.get(1) + 1);
                continue;
            }
            if (value < 19.0f) {
                sizes.set(2, sizes.get(2) + 1);
                continue;
            }
            if (value >= 19.0f) {
                sizes.set(3, sizes.get(3) + 1);
            }
        }
        // A title is added only for a non-empty section, and in section order, so titles line up
        // with the counters left after zero removal below.
        if (sizes.get(0) != 0) {
            this.adapter.sectionTitles.add("");
        }
        if (sizes.get(1) != 0) {
            this.adapter.sectionTitles.add(this.adapter.context.getString(R.string.morning));
        }
        if (sizes.get(2) != 0) {
            this.adapter.sectionTitles.add(this.adapter.context.getString(R.string.noonday));
        }
        if (sizes.get(3) != 0) {
            this.adapter.sectionTitles.add(this.adapter.context.getString(R.string.evening));
        }
        // round each non-empty section up to groups of four
        for (int k = sizes.size() - 1; k >= 0; k--) {
            if (sizes.get(k) != 0) {
                int groups = sizes.get(k) / 4;
                if (sizes.get(k) % 4 > 0) {
                    groups++;
                }
                sizes.set(k, groups);
            }
        }
        // Dropping the zero counters keeps sectionCounts index-aligned with sectionTitles.
        ListIterator<Integer> iterator = sizes.listIterator();
        while (iterator.hasNext()) {
            if (iterator.next() == 0) {
                iterator.remove();
            }
        }
        this.adapter.notifyDataSetChanged();
        this.adapter.unavailableHours = arrayList3;
        this.headerListView.setAdapter(this.adapter);
    }

    /**
     * i is 52, the number of slots before 13:00. j counts those early slots that are not booked,
     * and the result scales j to the range 0 to 11. With none booked it returns 11; with 26 booked
     * it returns 26 * 11 / 52 = 5.5, truncated to 5. onCreate passes the result to setSelection on
     * the list.
     */
    public final int getScrollPosition() {
        int i = (int) (13.0f * 4.0f);
        int j = i;
        for (int k = 0; k < bookedSlots.size(); ++k) {
            if (bookedSlots.get(k) < i)
                --j;
        }
        return (int) ((float) j * 11.0f / (float) i);
    }

    @Override
    public final void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data
    ) {
        // 33745 is the request code given to the EmployeeSelectionDialog in onClick, so this path
        // handles the masters chosen there.
        if (requestCode == 33745 && resultCode == Activity.RESULT_OK) {
            ArrayList<Integer> arrayList2 = new ArrayList<Integer>();
            for (int i = 0; (float) i < 96.0f; i = CollectionHelpers.addAndStep(i, arrayList2, i, 1)) ;
            // arrayList2 starts as every index and loses each selected hour converted back to an
            // index (8.5 * 4 = 34). What remains are the unselected slots.
            for (Float hour : adapter.selectedHours)
                arrayList2.remove(Integer.valueOf((int) (hour.floatValue() * 4)));
            ArrayList arrayList = new ArrayList();
            ArrayList arrayList3 = new ArrayList();
            for (int i = 0; (float) i < 96.0f; i++) {
                // Slots to close are those that were open, are now unselected and are not booked.
                // Slots to force free are those that were not open and are now selected.
                if (availableSlots.contains(i) && arrayList2.contains(i) && !bookedSlots.contains(i)) {
                    arrayList3.add(i);
                }
                if (!(availableSlots.contains(i) || arrayList2.contains(i))) {
                    arrayList.add(i);
                }
            }
            // When the selection matches the original open slots, nothing is assigned.
            if (arrayList.isEmpty() && arrayList3.isEmpty()) {
                return;
            }
            ScheduleSlots scheduleSlots = new ScheduleSlots(day, null);
            if (!arrayList.isEmpty()) {
                scheduleSlots.add_force_free_slots = arrayList;
            }
            if (!arrayList3.isEmpty()) {
                scheduleSlots.add_closed_slots = arrayList3;
            }
            ArrayList parcelableArrayListExtra = data.getParcelableArrayListExtra("masters");
            // The chosen masters from the result are filtered, and the current master is always
            // added before the slots are assigned.
            ArrayList filtered = AppUtils.filterMasters(parcelableArrayListExtra, DispatchFunction.OTHER_MASTER);
            filtered.add(GlobalData.getInstance().getCurrentMaster());
            EmployeeSelectionDialog.SlotAssigner slotAssigner = new EmployeeSelectionDialog.SlotAssigner();
            slotAssigner.assignMasters(filtered, scheduleSlots, -1, new MultiActionListener(this, 0));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_bar_button_cancel:
                finish();
                break;
            case R.id.action_bar_button_ok:
                if (adapter == null) {
                    break;
                }
                // Same diff as in onActivityResult: start from every index and remove the selected
                // ones, which leaves the unselected slots.
                ArrayList<Integer> arrayList = new ArrayList<Integer>();
                for (int i = 0; (float) i < 96.0f; i = CollectionHelpers.addAndStep(i, arrayList, i, 1))
                    ;
                for (Float hour : adapter.selectedHours) {
                    arrayList.remove(Integer.valueOf((int) (hour.floatValue() * 4)));
                }
                ArrayList arrayList2 = new ArrayList();
                ArrayList arrayList3 = new ArrayList();
                int j = 0;
                while ((float) j < 96.0f) {
                    if (this.availableSlots.contains(j) && arrayList.contains(j) && !this.bookedSlots.contains(j)) {
                        arrayList3.add(j);
                    }
                    if (!this.availableSlots.contains(j) && !arrayList.contains(j)) {
                        arrayList2.add(j);
                    }
                    ++j;
                }
                // Nothing changed, so the screen just closes without saving.
                if (arrayList2.isEmpty() && arrayList3.isEmpty()) {
                    this.finish();
                    break;
                }
                ScheduleSlots scheduleSlots = new ScheduleSlots(this.day, null);
                if (!arrayList2.isEmpty()) {
                    scheduleSlots.add_force_free_slots = arrayList2;
                }
                if (!arrayList3.isEmpty()) {
                    scheduleSlots.add_closed_slots = arrayList3;
                }
                EmployeeSelectionDialog.SlotAssigner slotAssigner = new EmployeeSelectionDialog.SlotAssigner();
                // The hosted masters plus the current master form the candidates.
                List<Master> currentMasters = SalonQueries.getCurrentHostedMasters();
                currentMasters.add(GlobalData.getInstance().getCurrentMaster());
                int master_id = GlobalData.getInstance().resolveCurrentEmployee(false).id;
                int current_id = GlobalData.getInstance().getCurrentMaster().id;
                // Master assignment is used only when the resolved employee is the current master,
                // some slots are being freed and there is more than one candidate. With exactly
                // two candidates both get the slots directly. With more, the dialog lets the user
                // pick, and its result arrives in onActivityResult under code 33745.
                if (master_id == current_id && !arrayList2.isEmpty() && currentMasters.size() != 1) {
                    if (currentMasters.size() == 2) {
                        slotAssigner.assignMasters(currentMasters, scheduleSlots, -1, new AvailableSlotsResultListener(this));
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("SlotOpeningDialog.PARAM_SLOT_TO_OPEN", -1);
                        EmployeeSelectionDialog employeeSelectionDialog = new EmployeeSelectionDialog();
                        employeeSelectionDialog.setArguments(bundle);
                        employeeSelectionDialog.setTargetFragment(null, 33745);
                        employeeSelectionDialog.show(this.getSupportFragmentManager(), "SlotOpeningDialog");
                    }
                    break;
                }
                // In every other case the change set is saved as a single ScheduleSlots for the
                // day, and the outcome goes to AvailableSlotsSaveCallback.
                SalonRepository.getInstance().scheduleSingleSlot(scheduleSlots, new AvailableSlotsSaveCallback(this));
            default:
                break;
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_ordering_slots);
        this.initAnalytics();
        ActionBar supportActionBar = this.getActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);

        Bundle bundle = this.getIntent().getExtras();
        // Both extras are written by start. Without them the screen cannot build its list.
        this.availableSlots = bundle.getIntegerArrayList(EXTRA_AVAILABLE_SLOTS);
        this.day = new Date(bundle.getLong(EXTRA_DAY));

        ((TextView) this.findViewById(R.id.day)).setText(AppUtils.formatDate(this.day));

        this.headerListView = (HeaderListView) this.findViewById(R.id.choose_time_list);
        this.headerListView.getListView().setDivider(new ColorDrawable(this.getResources().getColor(R.color.transparent)));
        float f = this.getResources().getDimension(R.dimen.time_choose_list_divider);
        this.headerListView.getListView().setDividerHeight(AppUtils.dpToPx(f, this));
        this.findViewById(R.id.fixed_time_choose_hint).setVisibility(View.VISIBLE);

        String string = this.getResources().getString(R.string.available_time);
        SpannableString title = new SpannableString(string);

        ActionBar actionBar = this.getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        View actionBarButtons = this.getLayoutInflater().inflate(R.layout.action_bar_edit_layout, null);
        actionBar.setCustomView(actionBarButtons);
        ((Button) actionBarButtons.findViewById(R.id.action_bar_button_ok)).setOnClickListener(this);
        ((Button) actionBarButtons.findViewById(R.id.action_bar_button_cancel)).setOnClickListener(this);

        this.getActionBar().setTitle(title);

        // With no resolved employee, buildSlotList runs at once with no booked slots, and every
        // slot ends up unavailable.
        final Master master = GlobalData.getInstance().resolveCurrentEmployee(false);
        if (master != null) {
            AppUtils.setLoaderActive(false);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(this.day);
            // Events for the day are requested through EventCache. The last argument is true when
            // the device is offline, and the list is built only once the callback delivers the
            // events.
            EventCache.getInstance().requestEvents(calendar, new EventCache.EventsCallback() {
                @Override
                public void onEventsLoaded(List<Event> list) {
                    for (Event event : list) {
                        // Only active events of this employee whose date equals day exactly, to the
                        // millisecond, mark hours as booked.
                        if (!event.isActive() || !event.date.equals((Object) AvailableSlotsSelectionActivity.this.day) || event.master_id != master.id)
                            continue;
                        // Event slots are float hours converted to indices with the end excluded.
                        // An event from 10.0 to 11.5 books indices 40 to 45.
                        int end = (int) (event.end_slot * 4);
                        for (int i = (int) (event.start_slot * 4); i < end; i = i + 1) {
                            if (AvailableSlotsSelectionActivity.this.bookedSlots.contains(i))
                                continue;
                            AvailableSlotsSelectionActivity.this.bookedSlots.add(i);
                        }
                    }
                    AppUtils.setLoaderBusy(false);
                    AvailableSlotsSelectionActivity.this.buildSlotList();
                    AvailableSlotsSelectionActivity.this.headerListView.getListView().setSelection(AvailableSlotsSelectionActivity.this.getScrollPosition());
                }
            }, !this.isOnline());
        } else {
            this.buildSlotList();
            this.headerListView.getListView().setSelection(this.getScrollPosition());

        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == 16908332) {
            this.finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
