/*
 * Turns one weekday into a day off when the dialog reports a click, whatever button index arrives.
 * It replaces that day's intervals in the current employee's work slots with a single 0–0 interval
 * and saves the work slots. The callback chain then saves the fixed slots and re-renders the
 * owning days view.
 */
package app.schedule;

import android.content.DialogInterface;


import java.util.ArrayList;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.WeekDay;

import app.api.callbacks.SalonRepository;
import kotlin.jvm.internal.Intrinsics;

public final class DayOffDialogListener implements DialogInterface.OnClickListener {
    public final int dayIndex;
    public final ScheduleDaysView owner;

    @Override
	public final void onClick(DialogInterface dialog, int which) {
        int dayIndex = this.dayIndex;
        ScheduleDaysView owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        // An empty interval marks the day as a day off
        ArrayList<WeekDay> dayList = GlobalData.getInstance().resolveCurrentEmployee(false).workSlots.getDayList(dayIndex);
        // The list is edited in place, so the employee model holds the day off before the save is
        // sent.
        dayList.clear();
        dayList.add(new WeekDay(0, 0));
        Master master = GlobalData.getInstance().resolveCurrentEmployee(false);
        SalonRepository.getInstance().saveWorkSlotsFor(master, master.workSlots, new MasterWorkSlotsCallback(master, owner));
    }

    public DayOffDialogListener(int i, ScheduleDaysView view) {
        this.dayIndex = i;
        this.owner = view;
    }
}
