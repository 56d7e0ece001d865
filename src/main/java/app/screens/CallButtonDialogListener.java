/*
 * Rewires the negative button of an AlertDialog once the dialog is on screen, so that a tap is
 * forwarded to the fragment as a click on its call view.
 */
package app.screens;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import ru.dalvetix.R;

public final class CallButtonDialogListener implements DialogInterface.OnShowListener {

	public final AlertDialog dialog;
	public final ViewSessionFragment fragment;

	public CallButtonDialogListener(ViewSessionFragment fragment, AlertDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onShow(DialogInterface dialogInterface) {
		// Dialog buttons can only be fetched after the dialog is shown, which is why this runs in
		// onShow. A listener set on the Button itself replaces the dialog's own handler, so this
		// tap does not dismiss the dialog by itself.
		Button cancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(fragment.getActivity() != null) {
					fragment.onClick(fragment.getView().findViewById(R.id.view_session_call));
				}

			}
		});
	}
}
