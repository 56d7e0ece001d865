/*
 * Checklist step with task id 0 that opens nothing when started. Its prerequisite check reports
 * true every time, on the caller's thread, before checkPrerequisites returns.
 */
package app.checklist;

import android.app.Activity;

import app.handlers.TaskCompletion;
import app.rx.Consumer;

public final class CompletedStep extends TaskCompletion {

    @Override
    public final int getTaskId() {
        return 0;
    }

    @Override
    public final void start(Activity activity) {
        // do nothing
    }

    @Override
    public final void checkPrerequisites(Activity activity, Consumer<Boolean> callback) {
        callback.call(true);
    }

}
