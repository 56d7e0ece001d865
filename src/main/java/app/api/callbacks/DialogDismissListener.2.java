package app.api.callbacks;

import android.content.DialogInterface;

/**
 * Dismisses the dialog whichever button was pressed.
 */
public final class DialogDismissListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        dialogInterface.dismiss();
    }
}
