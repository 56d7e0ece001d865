/*
 * Edits one day's schedule and saves it for one or more masters. ScheduleLauncher packs a
 * DaySchedule into intent extras, and onCreate unpacks them into model, binds the views and builds
 * three four-column slot grids split at NOON_SLOT and EVENING_SLOT. Hour and break changes go
 * through onSlotRangeChanged, which rewrites the working slots; refreshSlotViews then makes each
 * SlotsAdapter re-read model and hiddenSlots. Saving goes through requestSchedule: a date goes to
 * the holiday and day-schedule requests, and a weekday goes to the two chained requests of
 * saveWeekday. A Ref.IntRef shared by every master of one save counts the pending saves down.
 */
package ru.eldenex.screens.settings.schedule.day_settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.api.callbacks.SalonRepository;
import app.calendar2.SwitchToggleListener;
import app.calendarsync.MultiActionListener;
import app.dashboard.hints.ClickRouter;
import app.dashboard.hints.HintClickListener;
import app.marketing.dispatch.ClickHandler;
import app.reports.dashboard.MasterPicker;
import app.requests.ReportRangeFetcher;
import app.telnovia.ScheduleLoader;
import app.util2.AppUtils;
import app.util2.EventCache;

import base.BaseActivity;

import clicks.ClickDispatcher;

import fonts.AppTypefaces;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

import notifications.VisibilityFunction;

import orders.OrderSlotsLoader;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.FixedSlots;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.ScheduleSlots;
import ru.dalvetix.model.WeekDay;
import ru.dalvetix.model.WorkSlots;

import schedule.daysettings.DayScheduleCheckedListener;
import schedule.daysettings.ScheduleSlotsLoadedCallback;

import sync2.DispatchAdapter;

/**
 * Schedule of one day: a weekday of the regular week (no date; saved into the week's work slots
 * and fixed booking times) or one date of the flexible schedule (saved as that day's schedule).
 * The day is a working day or a day off, has working hours and maybe a break, and its quarter-hour
 * slots can be closed or opened for online booking one by one. RESULT_OK after a save.
 */
public final class DBDayScheduleSettingsActivity extends BaseActivity {

    /**
     * One shared instance; callers open the screen through launcher.launch.
     */
    public static final ScheduleLauncher launcher = new ScheduleLauncher();

    /**
     * Keys written by ScheduleLauncher.launch and read back in onCreate; when EXTRA_DATE is absent
     * the screen edits a weekday.
     */
    static final String EXTRA_DAY_OFF = "DBDayScheduleSettingsActivity.EXTRA_DAY_OFF";
    static final String EXTRA_WORK_TIME = "DBDayScheduleSettingsActivity.EXTRA_WORK_TIME";
    static final String EXTRA_BREAK_TIME = "DBDayScheduleSettingsActivity.EXTRA_BREAK_TIME";
    static final String EXTRA_WORK_SLOTS = "DBDayScheduleSettingsActivity.EXTRA_WORK_SLOTS";
    static final String EXTRA_FORCE_FREE_SLOTS = "DBDayScheduleSettingsActivity.EXTRA_FORCE_FREE_SLOTS";
    static final String EXTRA_CLOSED_SLOTS = "DBDayScheduleSettingsActivity.EXTRA_CLOSED_SLOTS";
    static final String EXTRA_DAY_OF_WEEK = "DBDayScheduleSettingsActivity.EXTRA_DAY_OF_WEEK";
    static final String EXTRA_DATE = "DBDayScheduleSettingsActivity.EXTRA_DATE";

    /** Slots before 12:00 are the morning, from 18:00 the evening. */
    static final int NOON_SLOT = 48;
    static final int EVENING_SLOT = 72;
    /**
     * Quarter-hour slots, so slot n starts at n/4 hours: 96 covers the whole day and 72 is 18:00.
     */
    static final int SLOTS_PER_DAY = 96;

    public DayBinding binding;
    public DayModel model;
    /** Slots taken by sessions of the day: not offered for closing or opening. */
    public final ArrayList<Integer> hiddenSlots = new ArrayList<>();
    /** The master whose schedule a salon edits (picked before saving). */
    public Master selectedMaster;
    /**
     * Built in onCreate; onActivityResult hands it the results of the screens it opens.
     */
    public MasterPicker masterPicker;
    /** The day was a day off when the screen opened. */
    public boolean wasDayOff;

    /** Opens the screen for a day; the host gets RESULT_OK under requestCode after a save. */
    public static final class ScheduleLauncher {
        /**
         * The slot lists are sent as new ArrayLists, a null force_free_slots is sent as an empty
         * list, and the date is sent as milliseconds.
         */
        public void launch(Activity host, DaySchedule schedule, int dayOfWeek, Date date, int requestCode) {
            Intent intent = new Intent(host, DBDayScheduleSettingsActivity.class);
            intent.putExtra(EXTRA_DAY_OFF, schedule.dayOff);
            intent.putExtra(EXTRA_WORK_TIME, (android.os.Parcelable) schedule.workTime);
            intent.putExtra(EXTRA_BREAK_TIME, (android.os.Parcelable) schedule.breakTime);
            intent.putExtra(EXTRA_WORK_SLOTS, new ArrayList<>(schedule.slots.getSlots()));
            intent.putExtra(EXTRA_FORCE_FREE_SLOTS, schedule.slots.force_free_slots == null
                    ? new ArrayList<Integer>() : new ArrayList<>(schedule.slots.force_free_slots));
            intent.putExtra(EXTRA_CLOSED_SLOTS, new ArrayList<>(schedule.slots.getClosedSlots()));
            intent.putExtra(EXTRA_DAY_OF_WEEK, dayOfWeek);
            // Without a date the extra is left out, and onCreate then treats the day as a weekday.
            if (date != null) {
                intent.putExtra(EXTRA_DATE, date.getTime());
            }
            host.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * A day's schedule: day off or not, working hours and break (slot indices, end exclusive; a
     * break of 0..0 is none) and the day's slots (working, fixed booking times, closed).
     */
    public static final class DaySchedule {
        public boolean dayOff;
        public WeekDay workTime;
        public WeekDay breakTime;
        public ScheduleSlots slots;

        public DaySchedule(boolean dayOff, WeekDay workTime, WeekDay breakTime, ScheduleSlots slots) {
            this.dayOff = dayOff;
            this.workTime = workTime;
            this.breakTime = breakTime;
            this.slots = slots;
        }
    }

    /** What the screen edits: the schedule, and which day (a date, or null for a weekday). */
    public static final class DayModel {
        public DaySchedule schedule;
        public Date date;
        /**
         * A Calendar day-of-week constant; onCreate defaults to Calendar.MONDAY and weekdayTitle
         * passes it to Calendar.DAY_OF_WEEK.
         */
        public int dayOfWeek;
    }

    /** The views of the screen (activity_db_day_schedule_settings). */
    public static final class DayBinding {
        public final ViewGroup container;
        public final Switch workDaySwitch;
        public final TextView workTime;
        public final View breakCard;
        public final Switch breakSwitch;
        public final TextView breakTime;
        public final View slotsCard;
        public final Switch highlightSwitch;
        public final RecyclerView morningSlotsList;
        public final RecyclerView daySlotsList;
        public final RecyclerView eveningSlotsList;
        public final View save;

        DayBinding(View root) {
            container = root.findViewById(R.id.container);
            workDaySwitch = root.findViewById(R.id.work_day_switch);
            workTime = root.findViewById(R.id.work_time);
            breakCard = root.findViewById(R.id.break_card);
            breakSwitch = root.findViewById(R.id.break_switch);
            breakTime = root.findViewById(R.id.break_time);
            slotsCard = root.findViewById(R.id.slots_card);
            highlightSwitch = root.findViewById(R.id.highlight_switch);
            morningSlotsList = root.findViewById(R.id.morning_slots_list);
            daySlotsList = root.findViewById(R.id.day_slots_list);
            eveningSlotsList = root.findViewById(R.id.evening_slots_list);
            save = root.findViewById(R.id.save);
        }
    }

    /** The label of one slot cell. */
    public static final class SlotBinding {
        public final TextView slotLabel;

        SlotBinding(TextView slotLabel) {
            this.slotLabel = slotLabel;
        }
    }

    /**
     * A holder is reused for different cells, so slot is rewritten at every bind; the click
     * handler made once in the constructor receives this holder.
     */
    public final class SlotViewHolder extends RecyclerView.ViewHolder {
        public final SlotBinding binding;
        public int slot;

        SlotViewHolder(TextView label) {
            super(label);
            binding = new SlotBinding(label);
            label.setOnClickListener(new ClickHandler(DBDayScheduleSettingsActivity.this, this, 15));
        }
    }

    /** Slots of the working hours within [from, to), less the hidden ones, as a grid of cells. */
    public final class SlotsAdapter extends RecyclerView.Adapter<SlotViewHolder> {
        /**
         * from is inclusive and to is exclusive, in slot indices.
         */
        final int from;
        final int to;
        final ArrayList<Integer> items = new ArrayList<>();

        SlotsAdapter(int from, int to) {
            this.from = from;
            this.to = to;
            update();
        }

        void update() {
            items.clear();
            WeekDay work = model.schedule.workTime;
            if (!model.schedule.dayOff) {
                // Takes the part of the working hours that lies inside this grid: with work
                // 36..80, the morning grid [0, 48) gets 36..47 and the evening grid [72, 96) gets
                // 72..79. On a day off every grid is empty.
                for (int slot = Math.max(from, work.start); slot < Math.min(to, work.end); slot++) {
                    if (!hiddenSlots.contains(slot)) {
                        items.add(slot);
                    }
                }
            }
        }

        @Override
        public SlotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView label = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_db_day_slot, parent, false);
            return new SlotViewHolder(label);
        }

        @Override
        public void onBindViewHolder(SlotViewHolder holder, int position) {
            int slot = items.get(position);
            holder.slot = slot;
            TextView label = holder.binding.slotLabel;
            label.setText(AppUtils.formatTime(slot));
            ScheduleSlots slots = model.schedule.slots;
            // A cell is open when it is a working slot that is not closed, or a non-working slot
            // listed in force_free_slots.
            boolean closed = slots.getClosedSlots().contains(slot);
            // The break counts only while its switch is on.
            boolean inBreak = getBinding().breakSwitch.isChecked() && isInBreak(slot);
            boolean open = (slots.getSlots().contains(slot) && !closed)
                    || (!slots.getSlots().contains(slot) && slots.force_free_slots != null && slots.force_free_slots.contains(slot));
            // Open cells are highlighted only while the highlight switch is on and the cell is
            // outside the active break; closed or in-break cells are dimmed to 0.4.
            label.setSelected(getBinding().highlightSwitch.isChecked() && open && !inBreak);
            label.setAlpha(closed || inBreak ? 0.4f : 1f);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_db_day_schedule_settings;
    }

    public DayBinding getBinding() {
        return binding;
    }

    public DayModel getModel() {
        return model;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without working hours the screen finishes at once; the return skips the binding, which
        // would otherwise need model.
        WeekDay work = intent.getParcelableExtra(EXTRA_WORK_TIME);
        if (work == null) {
            finish();
            return;
        }
        WeekDay breakTime = intent.getParcelableExtra(EXTRA_BREAK_TIME);
        ScheduleSlots slots = new ScheduleSlots();
        // Missing list extras become empty lists, so later code can read and modify them without
        // null checks.
        slots.work_slots = integers(intent.getIntegerArrayListExtra(EXTRA_WORK_SLOTS));
        slots.force_free_slots = integers(intent.getIntegerArrayListExtra(EXTRA_FORCE_FREE_SLOTS));
        slots.add_closed_slots = integers(intent.getIntegerArrayListExtra(EXTRA_CLOSED_SLOTS));
        model = new DayModel();
        // New WeekDay objects are built from the extras; a missing break becomes 0..0, which means
        // no break.
        model.schedule = new DaySchedule(intent.getBooleanExtra(EXTRA_DAY_OFF, false), new WeekDay(work.start, work.end),
                breakTime == null ? new WeekDay(0, 0) : new WeekDay(breakTime.start, breakTime.end), slots);
        model.dayOfWeek = intent.getIntExtra(EXTRA_DAY_OF_WEEK, Calendar.MONDAY);
        // The date is moved to the start of its day; the 0 default is never read, because hasExtra
        // is checked first.
        model.date = intent.hasExtra(EXTRA_DATE) ? AppUtils.startOfDay(new Date(intent.getLongExtra(EXTRA_DATE, 0))) : null;
        slots.day = model.date;
        // Kept so that saving a working date can first delete the holiday that made it a day off.
        wasDayOff = model.schedule.dayOff;

        binding = new DayBinding(findViewById(R.id.container));
        setScreenTitle(model.date != null ? AppUtils.formatDayTitle(model.date) : weekdayTitle(model.dayOfWeek));
        AppTypefaces.applyTypeface(binding.container, VisibilityFunction.DAY_SETTINGS);

        binding.workDaySwitch.setChecked(!model.schedule.dayOff);
        // The break switch starts on only when the break is non-empty, so 0..0 leaves it off.
        binding.breakSwitch.setChecked(model.schedule.breakTime.end > model.schedule.breakTime.start);
        binding.workDaySwitch.setOnCheckedChangeListener(new SwitchToggleListener(this, 3));
        binding.breakSwitch.setOnCheckedChangeListener(new DayScheduleCheckedListener(this));
        binding.highlightSwitch.setOnCheckedChangeListener((button, checked) -> refreshSlotViews());
        binding.workTime.setOnClickListener(new ClickRouter(this, 23));
        binding.breakTime.setOnClickListener(new HintClickListener(this, 14));
        binding.save.setOnClickListener(new ClickDispatcher(this, 11));

        // The three grids cover slots 0..96 without overlap.
        setupList(binding.morningSlotsList, 0, NOON_SLOT);
        setupList(binding.daySlotsList, NOON_SLOT, EVENING_SLOT);
        setupList(binding.eveningSlotsList, EVENING_SLOT, SLOTS_PER_DAY);
        masterPicker = new MasterPicker(this, new DispatchAdapter(this, 15), true, false);

        // Runs after the switches are set, because the visibility it sets depends on their states.
        updateControls();
        // Slots taken by sessions are hidden once the day's events are known (dates only).
        if (model.date != null) {
            Calendar calendar = AppUtils.startOfDayCalendar(model.date);
            EventCache.getInstance().requestEvents(calendar, new MultiActionListener(this, 25), !isOnline());
        }
    }

    private void setupList(RecyclerView list, int from, int to) {
        // Four cells a row, which is one hour per row when the row starts on a whole hour.
        list.setLayoutManager(new GridLayoutManager(this, 4));
        list.setAdapter(new SlotsAdapter(from, to));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the employees picked for the save (request 22544) reach saveMasters through the picker
        masterPicker.handleResult(requestCode, resultCode, data);
    }

    /** Shows the day's hours and break, and hides what a day off or a missing break does not use. */
    public void updateControls() {
        // Reads the switch rather than model.schedule.dayOff, which requestSchedule updates from
        // the switch only when saving.
        boolean working = binding.workDaySwitch.isChecked();
        WeekDay work = model.schedule.workTime;
        WeekDay breakTime = model.schedule.breakTime;
        binding.workTime.setVisibility(working ? View.VISIBLE : View.GONE);
        binding.workTime.setText(AppUtils.formatTime(work.start) + " – " + AppUtils.formatTime(work.end));
        binding.breakCard.setVisibility(working ? View.VISIBLE : View.GONE);
        binding.slotsCard.setVisibility(working ? View.VISIBLE : View.GONE);
        // The break row shows only when its switch is on and the break is non-empty; the text
        // below is set even while the row is hidden.
        boolean hasBreak = binding.breakSwitch.isChecked() && breakTime.end > breakTime.start;
        binding.breakTime.setVisibility(hasBreak ? View.VISIBLE : View.GONE);
        binding.breakTime.setText(AppUtils.formatTime(breakTime.start) + " – " + AppUtils.formatTime(breakTime.end));
    }

    /**
     * Sets the working hours (type 1) or the break (type 2) and lays the day's working slots out
     * again: every slot of the hours, less the break while it is on. Closed slots outside the
     * hours are dropped. A break that does not fit the hours becomes an hour in their middle.
     */
    public void onSlotRangeChanged(int type, int start, int end) {
        DaySchedule schedule = model.schedule;
        if (type == 1) {
            schedule.workTime = new WeekDay(start, end);
        } else {
            schedule.breakTime = new WeekDay(start, end);
        }
        WeekDay work = schedule.workTime;
        WeekDay breakTime = schedule.breakTime;
        // Example: with work 36..80, the switch on and a break of 0..0, middle is 58 and length is
        // min(4, max(1, 44 / 3 = 14)) = 4, giving a break of 56..60 (14:00–15:00). A break
        // touching the start or the end of the hours is replaced as well.
        if (binding.breakSwitch.isChecked() && (breakTime.end <= breakTime.start || breakTime.start <= work.start || breakTime.end >= work.end)) {
            int middle = (work.start + work.end) / 2;
            int length = Math.min(4, Math.max(1, (work.end - work.start) / 3));
            schedule.breakTime = breakTime = new WeekDay(middle - length / 2, middle - length / 2 + length);
        }
        // Refills the list from getSlots with every slot of the hours, skipping the break while
        // its switch is on: work 36..80 with break 56..60 gives 36..55 and 60..79.
        ArrayList<Integer> slots = schedule.slots.getSlots();
        slots.clear();
        for (int slot = work.start; slot < work.end; slot++) {
            if (!binding.breakSwitch.isChecked() || !isInBreak(slot)) {
                slots.add(slot);
            }
        }
        ArrayList<Integer> closed = schedule.slots.getClosedSlots();
        // Runs backwards so a removal does not shift the next item; remove(i) with an int removes
        // by index, not by value.
        for (int i = closed.size() - 1; i >= 0; i--) {
            if (closed.get(i) < work.start || closed.get(i) >= work.end) {
                closed.remove(i);
            }
        }
        // The grids are redrawn first, and updateControls then shows the new hours and the break
        // that may have been moved.
        refreshSlotViews();
        updateControls();
    }

    /** Called when the slots changed elsewhere (a cell toggled): redraws the lists. */
    public void onSlotsChanged() {
        refreshSlotViews();
    }

    public void refreshSlotViews() {
        for (RecyclerView list : new RecyclerView[]{binding.morningSlotsList, binding.daySlotsList, binding.eveningSlotsList}) {
            SlotsAdapter adapter = (SlotsAdapter) list.getAdapter();
            // A list can have no adapter set, and such a list is skipped.
            if (adapter != null) {
                adapter.update();
                adapter.notifyDataSetChanged();
            }
        }
    }

    boolean isInBreak(int slot) {
        WeekDay breakTime = model.schedule.breakTime;
        // The end is exclusive, so a break of 0..0 contains no slot.
        return slot >= breakTime.start && slot < breakTime.end;
    }

    /** Saves the day for each picked master; the screen closes once every save is done. */
    public void saveMasters(List<Master> masters) {
        // With no masters nothing is saved; the progress is only hidden.
        if (masters == null || masters.isEmpty()) {
            AppUtils.hideProgress(false);
            return;
        }
        // One counter for all masters, so the callbacks invoke onSaved only after the last save.
        Ref.IntRef count = new Ref.IntRef();
        count.element = masters.size();
        AppUtils.setProgressVisible(true);
        for (Master master : masters) {
            requestSchedule(master, new schedule.daysettings.DayScheduleSaveAction(this), count);
        }
    }

    /** Saves the day for one master; onSaved gets the master when it is stored. */
    public void requestSchedule(Master master, Function1 onSaved) {
        // A count of 1, so the first successful end of this save invokes onSaved.
        Ref.IntRef count = new Ref.IntRef();
        count.element = 1;
        requestSchedule(master, onSaved, count);
    }

    void requestSchedule(final Master master, final Function1 onSaved, final Ref.IntRef count) {
        final DaySchedule schedule = model.schedule;
        // This is where the day-off flag is taken from the switch.
        schedule.dayOff = !binding.workDaySwitch.isChecked();
        if (model.date == null) {
            saveWeekday(master, onSaved, count);
            return;
        }
        final String day = AppUtils.formatServerDate(model.date);
        // A day off is sent with null slots and no closed slots.
        final ScheduleSlots slots = new ScheduleSlots(model.date, schedule.dayOff ? null : schedule.slots.getSlots());
        slots.add_closed_slots = schedule.dayOff ? new ArrayList<>() : new ArrayList<>(schedule.slots.getClosedSlots());
        final ScheduleCacheResetCallback done = new ScheduleCacheResetCallback(count, onSaved, master);
        // For a day off only a holiday is created, and its result goes straight to done.
        if (schedule.dayOff) {
            SalonRepository.getInstance().createHoliday(day, done);
            return;
        }
        // A working date first has its events requested; the slots, counter, onSaved and master
        // are passed to ScheduleSlotsLoadedCallback.
        Runnable saveDay = () -> EventCache.getInstance().requestEvents(AppUtils.startOfDayCalendar(model.date),
                new ScheduleSlotsLoadedCallback(slots, this, count, onSaved, master), !isOnline());
        // A date that was off when the screen opened has its holiday deleted before the day is
        // saved; if the delete fails, done.failure runs and nothing else is sent.
        if (wasDayOff) {
            SalonRepository.getInstance().deleteHoliday(day, new Callback<String>() {
                @Override
                public void success(String result, Response response) {
                    saveDay.run();
                }

                @Override
                public void failure(RetrofitError error) {
                    done.failure(error);
                }
            });
        } else {
            saveDay.run();
        }
    }

    /**
     * A weekday of the regular week: the week's work slots get the day's hours (two intervals
     * around the break, none on a day off) and the fixed booking times the day's fixed starts.
     */
    private void saveWeekday(final Master master, final Function1 onSaved, final Ref.IntRef count) {
        final DaySchedule schedule = model.schedule;
        // A master without work slots gets a new WorkSlots object.
        final WorkSlots workSlots = master.workSlots != null ? master.workSlots : new WorkSlots();
        // The weekday's intervals are cleared and rebuilt from scratch; on a day off they stay
        // empty.
        ArrayList<WeekDay> intervals = workSlots.getDayList(model.dayOfWeek);
        intervals.clear();
        if (!schedule.dayOff) {
            WeekDay work = schedule.workTime;
            WeekDay breakTime = schedule.breakTime;
            // The break splits the day: work 36..80 with break 56..60 gives intervals 36..56 and
            // 60..80.
            if (binding.breakSwitch.isChecked() && breakTime.end > breakTime.start) {
                intervals.add(new WeekDay(work.start, breakTime.start));
                intervals.add(new WeekDay(breakTime.end, work.end));
            } else {
                intervals.add(new WeekDay(work.start, work.end));
            }
        }
        final FixedSlots fixed = master.public_work_slots != null ? master.public_work_slots : new FixedSlots();
        ArrayList<Float> starts = new ArrayList<>();
        if (!schedule.dayOff && schedule.slots.force_free_slots != null) {
            for (Integer slot : schedule.slots.force_free_slots) {
                // Slots become hours for the fixed booking times: slot 38 becomes 9.5, that is
                // 9:30.
                starts.add(slot * 0.25f);
            }
        }
        Collections.sort(starts);
        fixed.setDaySlots(model.dayOfWeek, starts);
        final ScheduleCacheResetCallback done = new ScheduleCacheResetCallback(count, onSaved, master);
        // The work slots are saved first and the fixed slots only after that succeeds; a failure
        // at either step goes to done.failure. A null reply keeps the locally built object on the
        // master.
        SalonRepository.getInstance().saveWorkSlotsFor(master, workSlots, new Callback<WorkSlots>() {
            @Override
            public void success(WorkSlots saved, Response response) {
                master.workSlots = saved != null ? saved : workSlots;
                SalonRepository.getInstance().saveFixedSlotsFor(master, fixed, new Callback<FixedSlots>() {
                    @Override
                    public void success(FixedSlots savedFixed, Response response) {
                        master.public_work_slots = savedFixed != null ? savedFixed : fixed;
                        done.success(savedFixed, response);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        done.failure(error);
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                done.failure(error);
            }
        });
    }

    /**
     * Ends one save: the cached schedules, days off and booking slots are dropped so the screens
     * load them again, and onSaved gets the master once the last of the pending saves is done.
     */
    public static final class ScheduleCacheResetCallback implements Callback {
        public final Ref.IntRef count;
        public final Function1 onSaved;
        public final Master master;

        public ScheduleCacheResetCallback(Ref.IntRef count, Function1 onSaved, Master master) {
            this.count = count;
            this.onSaved = onSaved;
            this.master = master;
        }

        @Override
        public void success(Object result, Response response) {
            // The caches are cleared on every successful save. With three masters, onSaved runs on
            // the third success and receives that third callback's master.
            ScheduleLoader.getInstance().clear();
            ReportRangeFetcher.getInstance().clear();
            OrderSlotsLoader.getInstance().clear();
            count.element--;
            if (count.element <= 0) {
                AppUtils.hideProgress(false);
                onSaved.invoke(master);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // The count is not decremented, so this save never reaches onSaved.
            AppUtils.hideProgress(false);
        }
    }

    private static ArrayList<Integer> integers(ArrayList<Integer> list) {
        // Turns a missing list extra into an empty list.
        return list == null ? new ArrayList<>() : list;
    }

    private static String weekdayTitle(int dayOfWeek) {
        Calendar calendar = Calendar.getInstance();
        // Moves the current date to that weekday within its week, then takes the full weekday name
        // in the default locale, capitalized.
        calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        return AppUtils.capitalize(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, java.util.Locale.getDefault()));
    }
}
