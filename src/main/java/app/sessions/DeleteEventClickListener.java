/*
 * Positive-button handler of the delete confirmation. For events flagged thanks_to_moiprofi, it
 * opens the reject-reason screen under request code 3823, and SessionActions.onActivityResult
 * later matches that code to cancel the event. Other events are canceled at once through
 * openEvent.
 */
package app.sessions;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import ru.dalvetix.model.Event;
import ru.dalvetix.screens.EventRejectReasonActivity;

public final class DeleteEventClickListener implements DialogInterface.OnClickListener {
    public final SessionActions owner;
    public final Event event;
    public final Fragment fragment;

    public DeleteEventClickListener(SessionActions instance, Event event, Fragment f) {
        this.owner = instance;
        this.event = event;
        this.fragment = f;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.event.thanks_to_moiprofi) {
            EventRejectReasonActivity.startForResult(this.fragment, this.event.id, 3823);
        } else {
            this.owner.openEvent(this.event);
        }
    }
}
