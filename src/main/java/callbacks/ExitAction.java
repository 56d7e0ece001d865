/*
 * Wraps a call to finish on the held activity as a Runnable, so it can be handed to any code that
 * takes one.
 */
package callbacks;

import ru.dalvetix.screens.SessionActivity;

/**
 * Leaves the session editor without saving.
 */
public final class ExitAction implements Runnable {
    public final SessionActivity activity;

    public ExitAction(SessionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
