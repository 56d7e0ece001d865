/*
 * Toggles one schedule slot of the selected calendar day and assigns it to masters. It builds a
 * ScheduleSlots for the day that closes the slot if its index is in the list, or opens it
 * otherwise. It then configures the fragment's SlotAssigner with the target fragment, the slots,
 * the index and a SlotToggleCallback. Finally it assigns masters directly or asks through
 * EmployeeSelectionDialog.
 */
package app.screens;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import dialogs.EmployeeSelectionDialog;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.ScheduleSlots;
import app.data.SalonQueries;

public final class SlotOpenRunnable implements Runnable {

	public final CalendarDayFragment.SlotsStateDelegate owner;
	public final ArrayList slotList;
	public final int slot;
	public final Master master;

	public SlotOpenRunnable(CalendarDayFragment.SlotsStateDelegate slotsStateDelegate, ArrayList arrayList, int i, Master master) {
		this.owner = slotsStateDelegate;
		this.slotList = arrayList;
		this.slot = i;
		this.master = master;
	}

	@Override
	public final void run() {
		boolean z = true;
		CalendarDayFragment.SlotsStateDelegate slotsStateDelegate = this.owner;
		ArrayList arrayList = this.slotList;
		int i = this.slot;
		Master master = this.master;
		// Throws NullPointerException if no delegate was given.
		Objects.requireNonNull(slotsStateDelegate);
		ScheduleSlots scheduleSlots = new ScheduleSlots();
		CalendarDayFragment fragment = slotsStateDelegate.fragment;
		int savedScrollY = CalendarDayFragment.savedScrollY;
		scheduleSlots.day = fragment.getSelectedDate();
		// An index in slotList (open for booking) is closed and any other is opened.
		if (arrayList.contains(Integer.valueOf(i))) {
			scheduleSlots.closeSlot(i);
		} else {
			scheduleSlots.openSlot(i);
		}
		EmployeeSelectionDialog.SlotAssigner slotAssigner = fragment.slotsDialogHelper;
		SlotToggleCallback slotOpenListener = new SlotToggleCallback(slotsStateDelegate, arrayList, i);
		// The assigner's fields are set before either path below, so the dialog result can reach
		// the same assigner and callback.
		slotAssigner.targetFragment = fragment;
		slotAssigner.slots = scheduleSlots;
		slotAssigner.slotIndex = i;
		slotAssigner.onDone = slotOpenListener;
		// The master list is widened only when the slot belongs to the current master.
		if (master.id != GlobalData.getInstance().getCurrentMaster().id) {
			z = false;
		}
		List arrayList2;
		if (z) {
			// Null is replaced by an empty list. The list is checked after the toggle, since
			// closeSlot or openSlot may have filled it.
			if (scheduleSlots.add_closed_slots == null) {
				scheduleSlots.add_closed_slots = new ArrayList();
			}
			if (scheduleSlots.add_closed_slots.isEmpty()) {
				arrayList2 = SalonQueries.getCurrentHostedMasters();
				arrayList2.add(master);
				// Up to two masters are assigned directly. For example, 1 hosted plus this master
				// makes 2 and goes direct, while 2 plus this master makes 3 and opens the dialog.
				if (arrayList2.size() < 3) {
					slotAssigner.assignMasters(arrayList2, scheduleSlots, i, slotOpenListener);
					return;
				}
				EmployeeSelectionDialog employeeSelectionDialog = new EmployeeSelectionDialog();
				Bundle bundle = new Bundle();
				bundle.putInt("SlotOpeningDialog.PARAM_SLOT_TO_OPEN", i);
				employeeSelectionDialog.setArguments(bundle);
				// The dialog gets the slot index, and its result returns to the fragment with
				// request code 3622.
				employeeSelectionDialog.setTargetFragment(fragment, 3622);
				employeeSelectionDialog.show(fragment.getFragmentManager(), "SlotOpeningDialog");
				return;
			}
		}
		// Any other case assigns only the given master.
		arrayList2 = new ArrayList();
		arrayList2.add(master);
		slotAssigner.assignMasters(arrayList2, scheduleSlots, i, slotOpenListener);
	}
}
