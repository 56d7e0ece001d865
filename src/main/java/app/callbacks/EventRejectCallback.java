/*
 * Retrofit callback for an Event request. On success it returns the event's id as the event_id
 * extra with RESULT_OK to the caller of EventRejectReasonActivity, then closes the activity.
 * Failures are ignored.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Intent;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Event;
import ru.dalvetix.screens.EventRejectReasonActivity;

public final class EventRejectCallback implements Callback<Event> {
    public final EventRejectReasonActivity activity;

    public EventRejectCallback(EventRejectReasonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(Event event, Response response) {
        // Skipped when the activity is already finishing, so no result or menu refresh is applied
        // to a closing screen.
        if (!this.activity.isFinishing()) {
            Intent intent = new Intent();
            intent.putExtra("event_id", event.id);
            this.activity.invalidateOptionsMenu();
            this.activity.setResult(Activity.RESULT_OK, intent);
            this.activity.finish();
        }
    }

    @Override
    public void failure(RetrofitError retrofitError) {

    }
}
