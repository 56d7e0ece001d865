/*
 * Leaves an AlertDialog button's click empty, so the dialog simply closes.
 */
package ru.dalvetix.screens.loyalty;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
