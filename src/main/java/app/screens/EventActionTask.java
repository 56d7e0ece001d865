package app.screens;

import ru.dalvetix.view.EventActionsView;

public final class EventActionTask implements Runnable {
    public final EventActionsView.ActionsListener target;
    public final int action;

    public EventActionTask(final EventActionsView.ActionsListener target, final int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        // 0 and 3 edit, 1 accepts and 2 repeats. Any other value passes a delete runnable through
        // the employer permission check. The target must be an EventDetailLoader or the cast
        // throws.
        switch (action) {
            case 0:
                ((ViewSessionFragment.EventDetailLoader) target).onEdit();
                break;
            case 1:
                ((ViewSessionFragment.EventDetailLoader) target).onAccept();
                break;
            case 2:
                ((ViewSessionFragment.EventDetailLoader) target).onRepeat();
                break;
            case 3:
                ((ViewSessionFragment.EventDetailLoader) target).onEdit();
                break;
            default:
                ViewSessionFragment.EventDetailLoader eventDetailLoader = ((ViewSessionFragment.EventDetailLoader) target);
                eventDetailLoader.fragment.checkEmployerPermission(new EventDeleteRunnable(eventDetailLoader, 1));
                break;
        }
    }
}
