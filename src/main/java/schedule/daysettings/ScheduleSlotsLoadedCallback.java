/*
 * Runs once the events are loaded while a day schedule is being saved. Booked slots come from
 * active events on the screen's date for the current employee, or for every master when that id is
 * 0. The forced-free slots are the schedule's slots minus the closed and booked ones. The slots
 * then go to SalonRepository.scheduleSingleSlot, with a ScheduleCacheResetCallback carrying the
 * counter, the on-saved function and the master.
 */
package schedule.daysettings;




import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.util2.CountryCodes;
import app.util2.CountryCodes.PhoneCodeMap;
import app.util2.EventCache;

import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.ScheduleSlots;
import ru.eldenex.screens.settings.schedule.day_settings.DBDayScheduleSettingsActivity;
import ru.eldenex.screens.settings.schedule.day_settings.DBDayScheduleSettingsActivity.ScheduleCacheResetCallback;

import app.api.callbacks.SalonRepository;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;

public final class ScheduleSlotsLoadedCallback implements EventCache.EventsCallback {


    public final ScheduleSlots slots;
    public final DBDayScheduleSettingsActivity activity;
    /**
     * Counter, function and master are not used here; they are handed on to the
     * ScheduleCacheResetCallback.
     */
    public final Ref.IntRef count;
    public final Function1 onSavedMaster;
    public final Master master;


    public ScheduleSlotsLoadedCallback(ScheduleSlots scheduleSlots, DBDayScheduleSettingsActivity dBDayScheduleSettingsActivity, Ref.IntRef action, Function1
            onSavedMaster, Master master2) {
        this.slots = scheduleSlots;
        this.activity = dBDayScheduleSettingsActivity;
        this.count = action;
        this.onSavedMaster = onSavedMaster;
        this.master = master2;
    }

    @Override
    public final void onEventsLoaded(List events) {
        ScheduleSlots $slots = this.slots;
        DBDayScheduleSettingsActivity dayScheduleActivity = this.activity;
        Ref.IntRef $count = this.count;
        Function1 $onSavedMaster = this.onSavedMaster;
        Master $master = this.master;
        DBDayScheduleSettingsActivity.ScheduleLauncher scheduleLauncher = DBDayScheduleSettingsActivity.launcher;
        Intrinsics.checkNotNullParameter($slots, "$slots");
        Intrinsics.checkNotNullParameter(dayScheduleActivity, "this$0");
        Intrinsics.checkNotNullParameter($count, "$count");
        Intrinsics.checkNotNullParameter($onSavedMaster, "$onSavedMaster");
        Intrinsics.checkNotNullParameter($master, "$master");
        ArrayList slotsList = new ArrayList();
        // The current employee's id is stamped on the slots as masterId and filters events; an id
        // of 0 accepts events of every master.
        int id = GlobalData.getInstance().resolveCurrentEmployee(false).id;
        $slots.masterId = id;
        Iterator<Event> iterator = events.iterator();
        while (iterator.hasNext()) {
            Event it = iterator.next();
            if (it.isActive() && Intrinsics.areEqual(it.date, dayScheduleActivity.getModel().date) && (it.master_id == id || id == 0)) {
                float from = it.start_slot;
                PhoneCodeMap phoneCodeMap = CountryCodes.phoneCodes;
                float to = it.end_slot;
                // Slots are quarter-hour steps
                int end = (int) (to / 0.25f);
                // Example: start_slot 9.5 and end_slot 10.25 give slots 38, 39 and 40; the cast
                // truncates, so 9.6 also starts at 38.
                for (int start = (int) (from / 0.25f); start < end; start++) {
                    // The contains check keeps each booked slot once when events overlap.
                    if (!slotsList.contains(Integer.valueOf(start))) {
                        slotsList.add(Integer.valueOf(start));
                    }
                }
            }
        }
        // Copied so the removals below leave the schedule's own slot list untouched.
        ArrayList arrayList = new ArrayList($slots.getSlots());
        ArrayList<Integer> arrayList2 = $slots.getClosedSlots();
        Intrinsics.checkNotNullExpressionValue(arrayList2, "slots.closedSlots");
        arrayList.removeAll(arrayList2);
        arrayList.removeAll(slotsList);
        // Example: slots 36 to 43, with 36 closed and 38 to 40 booked, leave 37, 41, 42 and 43 as
        // forced free.
        $slots.force_free_slots = arrayList;
        SalonRepository.getInstance().scheduleSingleSlot($slots, new ScheduleCacheResetCallback($count, $onSavedMaster, $master));
    }
}
