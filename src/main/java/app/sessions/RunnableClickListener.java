/*
 * Dialog button handler that runs the given ConflictCallback's onDone task, letting the user go
 * ahead despite the reported time conflict.
 */
package app.sessions;

import android.content.DialogInterface;

public final class RunnableClickListener implements DialogInterface.OnClickListener {
    public final ConflictCallback callback;

    public RunnableClickListener(ConflictCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        callback.onDone.run();
    }
}
