/*
 * Handles the server's reply to approving an event for ViewSessionFragment. Both outcomes clear
 * the fragment's isLoaded flag. A success also stores the returned event, clears its local data,
 * rebinds the views and sends the approved-event notification.
 */
package app.screens;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Event;
import ru.dalvetix.model.master_notifications.NotificationSetting;

import app.profile.DashboardFragment;

public final class EventApprovalCallback implements Callback<Event> {
    public final ViewSessionFragment.EventDetailLoader delegate;

    public EventApprovalCallback(ViewSessionFragment.EventDetailLoader delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void success(Event event, Response response) {
        delegate.fragment.isLoaded = false;
        if (event != null) {
            // A null body keeps the old event, and the notification below is then sent for that
            // old event.
            delegate.fragment.event = event;
        }
        DashboardFragment.clearLocalData(event);
        delegate.fragment.bindEvent();
        NotificationSetting.dispatchEventNotifications(delegate.fragment.event, NotificationSetting.Type.approved_event);
    }

    @Override
    public final void failure(RetrofitError error) {
        delegate.fragment.isLoaded = false;
    }
}
