/*
 * Counts each save reply down on a shared latch, marks failures on a shared SelectionState, and
 * then calls the shared Runnable, which checks whether the count has reached zero.
 */
package ru.dalvetix.screens.master_sms;

import java.util.concurrent.CountDownLatch;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.screens.ImportContactsActivity;

/** Latched version of {@link BulkUpdateCallback}: decrements the latch after every reply. */
final class LatchedUpdateCallback implements Callback {
    private final CountDownLatch latch;
    private final Runnable onDone;
    private final ImportContactsActivity.SelectionState selection;

    LatchedUpdateCallback(
            CountDownLatch latch,
            Runnable onDone,
            ImportContactsActivity.SelectionState selection) {
        this.latch = latch;
        this.onDone = onDone;
        this.selection = selection;
    }

    @Override
    public void success(Object setting, Response response) {
        // Counting down before onDone.run() lets the runnable see zero on the final reply; in the
        // opposite order the last call would still see one.
        latch.countDown();
        onDone.run();
    }

    @Override
    public void failure(RetrofitError error) {
        latch.countDown();
        // Set before onDone.run() so the final reply's check already sees the failure.
        selection.enabled = false;
        onDone.run();
    }
}
