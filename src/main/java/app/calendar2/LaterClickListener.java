/*
 * Dialog click listener with an empty body; a click only closes the dialog.
 */
package app.calendar2;

import android.content.DialogInterface;

public final class LaterClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
