package app.screens;

import ru.dalvetix.view.EventActionsView;

/**
 * Maps action codes onto EventDetailLoader: 1 is do (edit), 2 is repeat, 3 is edit, and anything
 * else is repeat. The listener must be an EventDetailLoader, or the cast throws.
 */
public final class ActionDispatcher implements Runnable {
    public final int action;
    public final EventActionsView.ActionsListener listener;

    @Override
    public final void run() {
        switch (action) {
            case 1:
                ((ViewSessionFragment.EventDetailLoader) listener).onEdit();
                return;
            case 2:
                ((ViewSessionFragment.EventDetailLoader) listener).onRepeat();
                return;
            case 3:
                ((ViewSessionFragment.EventDetailLoader) listener).onEdit();
                return;
        }

        ((ViewSessionFragment.EventDetailLoader) listener).onRepeat();
    }

    public ActionDispatcher(final EventActionsView.ActionsListener listener,
                            final int action) {
        this.action = action;
        this.listener = listener;
    }
}
