package ru.dalvetix.view;

import android.view.View;

import app.calendarsync.FlexScheduleController;

import java.util.ArrayList;
import java.util.Date;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

import screens.CalendarFragment;

import employee.selection.MasterSelectionHelper;

public final class DatePickerClickListener implements View.OnClickListener {
    public final HorizontalDatePicker picker;

    public DatePickerClickListener(HorizontalDatePicker horizontalDatePicker) {
        this.picker = horizontalDatePicker;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        HorizontalDatePicker.OnDateClickListener dateClickListener = this.picker.dateClickListener;
        if (dateClickListener != null) {
            HorizontalDatePicker horizontalDatePicker = this.picker;
            Date date = horizontalDatePicker.date;
            // Assumes the listener is a CalendarFragment.DateClickHandler; any other
            // implementation throws ClassCastException.
            CalendarFragment.DateClickHandler handler = (CalendarFragment.DateClickHandler) dateClickListener;
            ArrayList<Master> loadSavedMasters = MasterSelectionHelper.loadSavedMasters(handler.fragment.getActivity(), true);
            FlexScheduleController controller;
            Master master;
            // With no saved masters, the day off is toggled for the current master.
            if (loadSavedMasters.isEmpty()) {
                controller = handler.fragment.scheduleController;
                master = GlobalData.getInstance().getCurrentMaster();
            } else {
                // If the first saved master is not the current one, the toggle is handed off
                // behind the "can_be_employer" permission.
                if (loadSavedMasters.get(0).id != GlobalData.getInstance().getCurrentMaster().id) {
                    // With the permission, the day off is toggled for the first saved master.
                    handler.fragment.runWithPermission("can_be_employer", () -> handler.fragment.scheduleController.toggleDayoff(date, loadSavedMasters.get(0)), null);
                    return;
                }
                // With the current master first, only a single saved master is toggled; a larger
                // selection does nothing here.
                if (loadSavedMasters.size() != 1) {
                    return;
                }
                controller = handler.fragment.scheduleController;
                master = loadSavedMasters.get(0);
            }
            controller.toggleDayoff(date, master);
        }
    }
}
