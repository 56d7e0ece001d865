package app.screens;

import ru.dalvetix.view.EventActionsView;

/**
 * Maps action codes onto EventDetailLoader: 1 is done, 2 is refresh, 3 is edit, and anything else
 * is refresh. The listener must be an EventDetailLoader, or the cast throws.
 */
public final class ActionDispatcher implements Runnable {
    public final int action;
    public final EventActionsView.ActionsListener listener;

    @Override
    public final void run() {
        switch (action) {
            case 1:
                ((ViewSessionFragment.EventDetailLoader) listener).onDone();
                return;
            case 2:
                ((ViewSessionFragment.EventDetailLoader) listener).onRefresh();
                return;
            case 3:
                ((ViewSessionFragment.EventDetailLoader) listener).onEdit();
                return;
        }

        ((ViewSessionFragment.EventDetailLoader) listener).onRefresh();
    }

    public ActionDispatcher(final EventActionsView.ActionsListener listener,
                            final int action) {
        this.action = action;
        this.listener = listener;
    }
}
