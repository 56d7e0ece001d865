/*
 * Defines the unit of work for TransactionManager: execute runs on its worker and may throw, and
 * the on* hooks run on its handler. equals and hashCode depend only on getTransactionId, which
 * lets submit find duplicates in the queue.
 */
package app.task;

import java.io.IOException;

public abstract class TransactionTask {
    abstract public void execute() throws IOException;

    abstract public int getTransactionId();

    abstract public void onError(final Throwable error);

    abstract public void onSuccess();

    abstract public void onFinish();

    @Override
    final public boolean equals(Object object) {
        return object != null
                && object instanceof TransactionTask
                && ((TransactionTask) object).getTransactionId() == getTransactionId();
    }

    abstract public void onStart();

    @Override
    final public int hashCode() {
        return getTransactionId();
    }
}
