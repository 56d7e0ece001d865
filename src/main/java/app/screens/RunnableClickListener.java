/*
 * A dialog click listener that runs the conflict callback's onNoConflict action, whichever button
 * was pressed.
 */
package app.screens;

import android.content.DialogInterface;

public final class RunnableClickListener implements DialogInterface.OnClickListener {
    public final SessionConflictCallback delegate;

    public RunnableClickListener(SessionConflictCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.delegate.onNoConflict.run();
    }
}
