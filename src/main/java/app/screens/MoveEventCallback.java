package app.screens;

import android.app.Activity;

import com.google.gson.JsonArray;

import ru.dalvetix.model.Event;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.screens.SessionActivity;
import app.calendar.sync.MoveEventTransaction;

/**
 * Finishes saving an edit that moved an event. The saving flag is cleared on both outcomes.
 */
public final class MoveEventCallback extends MoveEventTransaction {
    public final SessionEditFragment owner;
    public final boolean movedToNewMaster;

    public MoveEventCallback(
            final SessionEditFragment owner,
            final Event event,
            final Event previous,
            final JsonArray services,
            final JsonArray stock,
            final boolean movedToAlternateMaster
    ) {
        super(event, previous, services, stock);
        this.owner = owner;
        movedToNewMaster = movedToAlternateMaster;
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
        owner.saving = false;
        // super.onSuccess has already run. Only the notifications and screen updates are skipped
        // when the activity is gone.
        if (owner.getActivity() == null) {
            return;
        }
        final Event event = result;
        // A move to a new master sends only that notification, never the moved-event one as well.
        if (movedToNewMaster) {
            NotificationSetting.dispatchEventNotifications(event, NotificationSetting.Type.moved_to_new_master);
        } else if (SessionEditFragment.isMoved(owner)) {
            NotificationSetting.dispatchEventNotifications(event, NotificationSetting.Type.moved_event);
        }
        owner.editedEvent = result;
        ((SessionActivity) owner.getActivity()).event = owner.editedEvent;
        ((SessionActivity) owner.getActivity()).showViewSession(owner.editedEvent.id);
        owner.getActivity().setResult(Activity.RESULT_OK);
    }

    @Override
    public void onError(final Throwable throwable) {
        owner.saving = false;
        super.onError(throwable);
    }
}
