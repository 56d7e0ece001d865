package app.screens;

import android.content.DialogInterface;

/**
 * Dialog button that deletes through the fragment's servicesTotal. It is ignored once the fragment
 * has no activity.
 */
public final class DeleteClickListener implements DialogInterface.OnClickListener {
    public final SessionDialogHolder owner;

    public DeleteClickListener(
            final SessionDialogHolder fragment
    ) {
        owner = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        if(owner.fragment.getActivity()!=null) {
            owner.fragment.servicesTotal.delete();
        }
    }
}
