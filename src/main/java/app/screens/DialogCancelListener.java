/*
 * Cancels the dialog when the button it is set on is pressed.
 */
package app.screens;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
