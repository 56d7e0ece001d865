/*
 * Handles the server's reply to saving a moved event. Both outcomes clear the fragment's saving
 * flag. On success, if the fragment is still attached, it dispatches a notification of the
 * matching type, then makes the server's event the current one for both the fragment and the
 * hosting SessionActivity. It then switches that activity to the view screen and marks the result
 * as OK.
 */
package app.screens;

import android.app.Activity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Event;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.screens.SessionActivity;

public final class EventMoveCallback implements Callback<Event> {
  public final SessionEditFragment fragment;
  public final boolean isNewMaster;

  public EventMoveCallback(SessionEditFragment fragment, boolean isNewMaster) {
    this.fragment = fragment;
    this.isNewMaster = isNewMaster;
  }

  @Override public void success(Event server, Response response) {
    // Cleared before the attachment check, so the flag drops even when the fragment has already
    // left its activity.
    fragment.saving = false;
    if (fragment.getActivity() != null) {
      // A move to a new master takes precedence: the moved-event check runs only when the master
      // did not change.
      if (isNewMaster) {
        NotificationSetting.dispatchEventNotifications(server, NotificationSetting.Type.moved_to_new_master);
      } else if (SessionEditFragment.isEventMoved(fragment)) {
        NotificationSetting.dispatchEventNotifications(server, NotificationSetting.Type.moved_event);
      }
      // The server's copy replaces the local edit, so the activity and the view screen show what
      // was actually stored.
      fragment.editedEvent = server;
      ((SessionActivity) fragment.getActivity()).event = fragment.editedEvent;
      ((SessionActivity) fragment.getActivity()).showViewSession(fragment.editedEvent.id);
      fragment.getActivity().setResult(Activity.RESULT_OK);
    }
  }

  @Override public void failure(RetrofitError error) {
    fragment.saving = false;
  }
}
