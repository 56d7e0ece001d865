package app.screens;

import android.content.DialogInterface;

/**
 * Ничего не делать при нажатии на кнопку
 */
public final class NoOpClickListener implements DialogInterface.OnClickListener {
    /**
     * Empty body: the button only closes the dialog.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
