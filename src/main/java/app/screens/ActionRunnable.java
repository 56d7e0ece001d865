package app.screens;

import ru.dalvetix.view.EventActionsView;

/**
 * Runs one action on the target by kind. Kinds 0 and 3 both accept, 1 rejects, 2 cancels and any
 * unlisted kind edits. The target must be an EventDetailLoader or the cast throws.
 */
public final class ActionRunnable implements Runnable {
    public final int kind;
    public final EventActionsView.ActionsListener target;

    public ActionRunnable(EventActionsView.ActionsListener target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch(this.kind) {
            case 0:
                ((ViewSessionFragment.EventDetailLoader) this.target).onAccept();
                return;
            case 1:
                ((ViewSessionFragment.EventDetailLoader) this.target).onReject();
                return;
            case 2:
                ((ViewSessionFragment.EventDetailLoader) this.target).onCancel();
                return;
            case 3:
                ((ViewSessionFragment.EventDetailLoader) this.target).onAccept();
                return;
            default:
                ((ViewSessionFragment.EventDetailLoader) this.target).onEdit();
        }
    }
}
