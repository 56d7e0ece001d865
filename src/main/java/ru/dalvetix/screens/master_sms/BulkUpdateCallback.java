/*
 * Turns each save reply into a call of a shared Runnable and marks failures on a shared
 * SelectionState. The Runnable, not this class, does any counting, so many instances can share one
 * flag.
 */
package ru.dalvetix.screens.master_sms;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.screens.ImportContactsActivity;

/** Runs the completion callback after every reply; a failure clears the selection flag first. */
final class BulkUpdateCallback implements Callback {
    private final Runnable onDone;
    private final ImportContactsActivity.SelectionState selection;

    BulkUpdateCallback(Runnable onDone, ImportContactsActivity.SelectionState selection) {
        this.onDone = onDone;
        this.selection = selection;
    }

    @Override
    public void success(Object setting, Response response) {
        onDone.run();
    }

    @Override
    public void failure(RetrofitError error) {
        // Cleared before run() because that call may be the last reply, and it reads the flag at
        // that moment.
        selection.enabled = false;
        onDone.run();
    }
}
