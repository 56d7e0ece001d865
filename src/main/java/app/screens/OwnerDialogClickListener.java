/*
 * Dialog button handler that opens the reject-reason screen for the owner's ViewSessionFragment,
 * passing true, if that fragment is still attached to an activity.
 */
package app.screens;

import android.content.DialogInterface;

public final class OwnerDialogClickListener implements DialogInterface.OnClickListener {

	public final CallAvailabilityCallback owner;

	public OwnerDialogClickListener(CallAvailabilityCallback sessionDialogHolder) {
		this.owner = sessionDialogHolder;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		if (this.owner.fragment.getActivity() != null) {
			ViewSessionFragment.launchRejectReason(this.owner.fragment, true);
		}
	}
}
