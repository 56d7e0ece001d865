/*
 * Posts a schedule2.DateHolder for the activity's day on the default EventBus and then finishes
 * the activity, so the event goes out before finish() runs.
 */
package app.calendarsync;

import app.rx.Consumer;

import ru.dalvetix.screens.schedule.AvailableSlotsSelectionActivity;
import de.greenrobot.event.EventBus;

public final class AvailableSlotsResultListener implements Consumer {
    public final AvailableSlotsSelectionActivity activity;

    @Override
    public final void call(Object o) {
        // The argument must be an Integer or null; any other type throws ClassCastException before
        // anything is posted.
        Integer integer = (Integer) o;
        schedule2.DateHolder holder = new schedule2.DateHolder(activity.day);
        EventBus.getDefault().post(holder);
        activity.finish();
    }

    public AvailableSlotsResultListener(AvailableSlotsSelectionActivity activity) {
        this.activity = activity;
    }
}
