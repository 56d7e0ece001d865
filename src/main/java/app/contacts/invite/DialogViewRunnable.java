/*
 * Runs one step of DBClientHintDialogActivity: mode 0 reveals its circle layout and animates it,
 * and any other mode closes the activity with no exit transition.
 */
package app.contacts.invite;

import android.view.View;

import ru.eldenex.screens.contacts.controllers.DBClientHintDialogActivity;

public final class DialogViewRunnable implements Runnable
{
    public final int mode;
    public final DBClientHintDialogActivity activity;

    @Override
    public final void run()
    {
        switch (this.mode)
        {
            case 0:
                this.activity.circleLayout.setVisibility(View.VISIBLE);
                this.activity.circleLayout.animateShow();
                return;
            default:
                this.activity.finish();
                // Called right after finish, so the closing activity disappears without animation.
                this.activity.overridePendingTransition(0, 0);
                return;
        }
    }

    public DialogViewRunnable(DBClientHintDialogActivity activity, int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }
}
