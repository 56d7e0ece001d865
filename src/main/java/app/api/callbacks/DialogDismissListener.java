/*
 * Dialog button listener that only closes its dialog, whatever button index is passed.
 */
package app.api.callbacks;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        dialogInterface.dismiss();
    }
}
