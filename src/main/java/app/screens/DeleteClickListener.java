package app.screens;

import android.content.DialogInterface;

/**
 * Dialog button that accepts the event through the fragment's actions. It is ignored once the
 * fragment has no activity.
 */
public final class DeleteClickListener implements DialogInterface.OnClickListener {
    public final CallAvailabilityCallback owner;

    public DeleteClickListener(
            final CallAvailabilityCallback fragment
    ) {
        owner = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        if(owner.fragment.getActivity()!=null) {
            owner.fragment.actionsListener.onAccept();
        }
    }
}
