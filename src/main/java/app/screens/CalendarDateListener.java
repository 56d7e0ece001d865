/*
 * Toggles a day off for the current employee on a long press of a calendar date; when that
 * employee is not the current master, the toggle waits behind the fragment's can_be_employer
 * permission request.
 */
package app.screens;

import com.squareup.timessquare.CalendarPickerView;

import java.util.Date;

import ru.dalvetix.model.GlobalData;

public final class CalendarDateListener implements CalendarPickerView.OnDateLongClickListener {
    public final CalendarFragment3 fragment;

    @Override
    public final void onDateLongClick(Date date) {
        if (GlobalData.getInstance().resolveCurrentEmployee(true).id != GlobalData.getInstance().getCurrentMaster().id) {
            // The lambda resolves the employee again at the moment it runs.
            fragment.requestPermission("can_be_employer",
                    () -> fragment.resultHelper.toggleDayoff(date, GlobalData.getInstance().resolveCurrentEmployee(true)), null);
        } else {
            fragment.resultHelper.toggleDayoff(date, GlobalData.getInstance().resolveCurrentEmployee(true));
        }
    }

	public CalendarDateListener(CalendarFragment3 fragment) {
		this.fragment = fragment;
	}
}
