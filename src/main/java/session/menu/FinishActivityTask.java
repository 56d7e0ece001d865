/*
 * A Runnable that finishes the menu activity with no exit animation. It behaves the same whatever
 * the mode is.
 */
package session.menu;

import android.app.Activity;

import ru.dalvetix.screens.newclients.menu.NewClientSessionMenuActivity;

public final class FinishActivityTask implements Runnable {
    public final int mode;
    public final NewClientSessionMenuActivity activity;

    public FinishActivityTask(NewClientSessionMenuActivity newClientSessionMenuActivity, int mode) {
        this.mode = mode;
        this.activity = newClientSessionMenuActivity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                Activity activity = this.activity;
                String extra = NewClientSessionMenuActivity.EXTRA_SELECTED_OPTION_ID;
                activity.finish();
                // Passing zero for both animations right after finish suppresses the activity's
                // close transition.
                activity.overridePendingTransition(0, 0);
                return;
            default:
                Activity activity2 = this.activity;
                String extra2 = NewClientSessionMenuActivity.EXTRA_SELECTED_OPTION_ID;
                activity2.finish();
                activity2.overridePendingTransition(0, 0);
                return;
        }
    }
}
