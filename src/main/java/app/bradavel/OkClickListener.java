/*
 * Positive-button listener set on the AlertDialog builder. Its click handler does nothing.
 */
package app.bradavel;

import android.content.DialogInterface;

public final class OkClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

}
