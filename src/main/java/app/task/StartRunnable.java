/*
 * Posted by TransactionManager before execute, so that onStart runs on the manager's handler.
 */
package app.task;

final public class StartRunnable implements Runnable {
    final public TransactionTask task;

    public StartRunnable(TransactionTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.onStart();
    }
}
