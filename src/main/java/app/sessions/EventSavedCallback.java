/*
 * When a save succeeds, posts a DateHolder with the saved event's date on the default EventBus so
 * that subscribers can refresh that day. A null body or a failure posts nothing.
 */
package app.sessions;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import schedule2.DateHolder;

import ru.dalvetix.model.Event;
import de.greenrobot.event.EventBus;


public final class EventSavedCallback implements Callback<Event> {
    @Override
    public final void success(Event event, final Response response) {

        if(event != null) {
            EventBus.getDefault().post(new DateHolder(event.date));
        }
    }

    @Override
    public final void failure(RetrofitError error) {
    }
}
