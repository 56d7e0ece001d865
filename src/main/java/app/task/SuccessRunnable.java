/*
 * Posted by TransactionManager only when execute returns without throwing, to call onSuccess.
 */
package app.task;

final public class SuccessRunnable implements Runnable {
    final public TransactionTask task;

    public SuccessRunnable(TransactionTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.onSuccess();
    }
}
