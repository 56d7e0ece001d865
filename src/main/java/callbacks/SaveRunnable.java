package callbacks;

import android.content.DialogInterface;

/**
 * "Yes" of the leave-without-saving question: runs the exit.
 */
public final class SaveRunnable implements DialogInterface.OnClickListener {
    public final Runnable action;

    public SaveRunnable(Runnable action) {
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        action.run();
    }
}
