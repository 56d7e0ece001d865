package app.screens;

import android.app.Activity;
import android.widget.Toast;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.analytics.Analytics;
import app.api.callbacks.SalonRepository;
import app.dispatch.TaskRunnable;
import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;

/**
 * Retrofit callback for saving a new event from SessionEditFragment. It clears the saving flag on
 * both success and failure.
 */
public final class EventSaveCallback implements Callback<Event> {
    public final SessionEditFragment fragment;

    public EventSaveCallback(final SessionEditFragment ctx) {
        fragment = ctx;
    }

    @Override
    public void success(final Event editedEvent, final Response response) {
        fragment.saving = false;
        fragment.editedEvent = editedEvent;
        if (fragment.getActivity() != null) {
            // Timeline offset in pixels of the event's start slot, never negative
            final int offset = (int) ((fragment.editedEvent.start_slot - 1.0F)
                    * fragment.getResources().getDimensionPixelSize(R.dimen.calendar_day_timeline_time_item_height)
                    * 4.0F);
            // Example: start_slot 5 with a 30 px item height gives (5 - 1) * 30 * 4 = 480. Start
            // slots below 1 give a negative product, which is stored as 0.
            GlobalData.getInstance().setScrollPosition(offset >= 0 ? offset : 0);
        }
        // The toast, analytics, RESULT_OK and the stock update all require an attached fragment. A
        // detached fragment skips all of them.
        if (fragment.getActivity() != null && fragment.isAdded()) {
            Toast.makeText(fragment.getActivity(),
                    fragment.getActivity().getResources()
                            .getString(R.string.edit_session_toast_create),
                    Toast.LENGTH_LONG)
                    .show();
            Analytics.AnalyticsEvent.AddAppointment.send();
            fragment.getActivity().setResult(Activity.RESULT_OK);
            fragment.stockManager.update(fragment.editedEvent, new TaskRunnable(this, 18));
        }
    }

    @Override
    public void failure(final RetrofitError error) {
        fragment.saving = false;
        SalonRepository.getInstance().handleApiError(error, true);
    }
}
