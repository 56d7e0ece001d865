package app.calendarsync;

import android.content.Intent;

import ru.dalvetix.screens.schedule.EditFlexScheduleActivity;

/**
 * Menu action of the flexible schedule: opens the editor of the day's working hours for the
 * edited master; the controller takes its result under request 9827.
 */
public final class FlexScheduleLauncher implements Runnable {
    public final FlexScheduleController controller;
    public final FlexScheduleController.DayEditState state;

    public FlexScheduleLauncher(FlexScheduleController controller, FlexScheduleController.DayEditState state) {
        this.controller = controller;
        this.state = state;
    }

    @Override
    public void run() {
        Intent intent = new Intent(controller.fragment.getActivity(), EditFlexScheduleActivity.class);
        intent.putExtra("EditFlexScheduleActivity.EXTRA_DATE_TO_EDIT", state.date.getTime());
        intent.putExtra("EditFlexScheduleActivity.EXTRA_MASTER_ID", state.master.id);
        controller.fragment.startActivityForResult(intent, 9827);
    }
}
