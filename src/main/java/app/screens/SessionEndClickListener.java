/*
 * Dialog button listener that switches the host SessionActivity to its edit-session view. It does
 * nothing once the fragment is detached, and the host must be a SessionActivity.
 */
package app.screens;

import android.content.DialogInterface;

import ru.dalvetix.screens.SessionActivity;

public final class SessionEndClickListener implements DialogInterface.OnClickListener {

    public final ViewSessionFragment fragment;

    public SessionEndClickListener(ViewSessionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int id) {
        if (this.fragment.getActivity() != null) {
            ((SessionActivity) this.fragment.getActivity()).showEditSession();
        }
    }
}
