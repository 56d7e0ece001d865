/*
 * Dialog dismiss listener that runs onDismissAction when it is non-null.
 */
package app.calendar2;

import android.content.DialogInterface;

public final class RunOnDismissListener implements DialogInterface.OnDismissListener {

    public final Runnable onDismissAction = null;

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (onDismissAction != null) {
            onDismissAction.run();
        }
    }
}
