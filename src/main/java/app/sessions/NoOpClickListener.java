/*
 * Dialog button handler that does nothing beyond the dialog's own dismissal.
 */
package app.sessions;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
