/*
 * Counts one finished request down on a shared latch. Any run that then finds the count at zero
 * asks the fragment to disable notification settings, handing it a TaskDispatcher built from the
 * fragment, the selection state and code 12.
 */
package app.listeners3;

import java.util.concurrent.CountDownLatch;

import ru.dalvetix.screens.ImportContactsActivity;
import app.dispatch.TaskDispatcher;

public final class LatchCompletionRunnable implements Runnable {

    public final CountDownLatch latch;
    public final ImportContactsActivity.SelectionState callback;

    public final SmsSettingsFragment importer;

    public LatchCompletionRunnable(SmsSettingsFragment importer, CountDownLatch latch, ImportContactsActivity.SelectionState callback) {
        this.importer = importer;
        this.latch = latch;
        this.callback = callback;
    }

    @Override
    public final void run() {
        latch.countDown();
        // Continue only once every pending request has finished
        if (latch.getCount() == 0) {
            importer.disableNotificationSettings(new TaskDispatcher(importer, callback, 12));
        }
    }
}
