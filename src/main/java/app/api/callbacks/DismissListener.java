package app.api.callbacks;

import android.content.DialogInterface;

/**
 * Dismisses the dialog on a button click; the which argument is not consulted.
 */
public final class DismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
