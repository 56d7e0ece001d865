/*
 * Carries an exception caught by TransactionManager's worker so that onError runs on the manager's
 * handler.
 */
package app.task;

final public class ErrorRunnable implements Runnable {
    final public Exception error;
    final public TransactionTask task;

    public ErrorRunnable(TransactionTask task, Exception error) {
        this.task = task;
        this.error = error;
    }

    @Override
    public void run() {
        task.onError(error);
    }
}
