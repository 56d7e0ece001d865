/*
 * Turns calendar sync off when the dialog is clicked, whichever button was pressed: it closes the
 * dialog, removes the selected account and sets the sync flag to false.
 */
package app.calendarsync2;

import android.content.DialogInterface;

import ru.dalvetix.screens.GoogleCalendarSyncActivity;

public final class SyncDisableListener implements DialogInterface.OnClickListener {
    public final GoogleCalendarSync owner;

    public SyncDisableListener(GoogleCalendarSync owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        GoogleCalendarSyncActivity.removeSelectedAccount(owner.context);
        GoogleCalendarSyncActivity.setSyncOn(owner.context, Boolean.FALSE);
    }
}
