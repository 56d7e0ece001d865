package app.screens;

import ru.dalvetix.view.EventActionsView;

public final class EventActionRunnable implements Runnable {
    public final EventActionsView.ActionsListener target;
    public final int action;

    public EventActionRunnable(final EventActionsView.ActionsListener target, final int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        // Actions 0, 2 and 3 all accept. Action 1 passes a delete runnable through the employer
        // permission check. Any other value cancels. The target must be an EventDetailLoader or
        // the cast throws.
        switch (action) {
            case 0:
                ((ViewSessionFragment.EventDetailLoader) target).onAccept();
                break;
            case 1:
                ViewSessionFragment.EventDetailLoader eventDetailLoader = ((ViewSessionFragment.EventDetailLoader) target);
                eventDetailLoader.fragment.checkEmployerPermission(new EventDeleteRunnable(eventDetailLoader, 1));
                break;
            case 2:
                ((ViewSessionFragment.EventDetailLoader) target).onAccept();
                break;
            case 3:
                ((ViewSessionFragment.EventDetailLoader) target).onAccept();
                break;
            default:
                ((ViewSessionFragment.EventDetailLoader) target).onCancel();
                break;
        }
    }
}
