/*
 * Posted by TransactionManager after every task, whether it succeeded or failed, to call onFinish.
 */
package app.task;

final public class FinishRunnable implements Runnable {
    final public TransactionTask task;

    public FinishRunnable(TransactionTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.onFinish();
    }
}
