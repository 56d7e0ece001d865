/*
 * Closes DBClientHintDialogActivity when run, whatever the mode, and calls
 * overridePendingTransition(0, 0) after finish so no exit animation plays.
 */
package app.contacts.invite;

import ru.eldenex.screens.contacts.controllers.DBClientHintDialogActivity;

public final class FinishActivityRunnable implements Runnable
{
    public final int mode;
    public final DBClientHintDialogActivity activity;

    @Override
    public final void run()
    {
        this.activity.finish();
        this.activity.overridePendingTransition(0, 0);
    }

    public FinishActivityRunnable(DBClientHintDialogActivity activity, int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }
}
