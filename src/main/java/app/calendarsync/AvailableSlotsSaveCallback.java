/*
 * Retrofit callback for saving slots. On a successful response it posts a DateHolder for the
 * activity's day on the default EventBus and then finishes the activity.
 */
package app.calendarsync;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.screens.schedule.AvailableSlotsSelectionActivity;
import de.greenrobot.event.EventBus;

public final class AvailableSlotsSaveCallback implements Callback<Object> {
    public final AvailableSlotsSelectionActivity activity;

    @Override
    public final void success(Object o, Response response) {
        schedule2.DateHolder holder = new schedule2.DateHolder(activity.day);
        EventBus.getDefault().post(holder);
        activity.finish();
    }

    public AvailableSlotsSaveCallback(AvailableSlotsSelectionActivity activity) {
        this.activity = activity;
    }

    /**
     * A failed request posts nothing and leaves the activity open.
     */
    @Override
    public final void failure(RetrofitError e) {}
}
