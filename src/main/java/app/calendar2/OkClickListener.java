/*
 * Empty click listener; RatingDialog sets it on the positive button and then replaces that
 * button's handler.
 */
package app.calendar2;

import android.content.DialogInterface;

public final class OkClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
