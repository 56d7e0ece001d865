/*
 * Dialog button listener that closes the ImportContactsActivity passed in, whichever button or
 * dialog fires it.
 */
package app.callbacks;

import android.content.DialogInterface;

import ru.dalvetix.screens.ImportContactsActivity;

public final class FinishClickListener implements DialogInterface.OnClickListener {
    public final ImportContactsActivity activity;

    public FinishClickListener(ImportContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        this.activity.finish();
    }
}
