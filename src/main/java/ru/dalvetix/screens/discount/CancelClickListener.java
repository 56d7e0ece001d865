/*
 * Dialog button listener that closes its dialog by cancelling it, so any registered cancel
 * listener also runs.
 */
package ru.dalvetix.screens.discount;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
