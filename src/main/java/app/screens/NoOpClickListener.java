package app.screens;

import android.content.DialogInterface;
import android.view.View;

/**
 * Attaching this makes a view clickable, so taps stop there. As a dialog button listener:
 * Ничего не делать при нажатии на кнопку
 */
public final class NoOpClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
	@Override
	public void onClick(View v) {

	}

    /**
     * Empty body: the button only closes the dialog.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
