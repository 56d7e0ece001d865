package ru.eldenex.screens.chatnote.notifications;

import android.content.DialogInterface;

/**
 * A dummy click listener that does nothing.
 */
public final class NoOpClickListener implements DialogInterface.OnClickListener {

    /**
     * Used as the cancel button of the read-all dialog, so pressing it only closes the dialog.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }

}
