/*
 * Runs TransactionTask objects one at a time on a single worker thread that takes them from a
 * blocking queue. Each task's start, success or error, and finish are reported by posting
 * runnables to a Handler. Tasks with a positive transaction id are deduplicated: submit refuses a
 * task already queued or running, and the worker keeps its id in activeIds while it runs.
 */
package app.task;

import android.os.Handler;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import app.dispatch2.IdMatchPredicate;
import app.util2.AppUtils;
import logging.AppLog;

public final class TransactionManager {
    private static final int NUM_THREADS = 1;
    public static TransactionManager instance;
    public volatile LinkedBlockingQueue<TransactionTask> queue = new LinkedBlockingQueue<>();
    public volatile ArrayList<Integer> activeIds = new ArrayList<>();
    /**
     * new Handler() binds to the constructing thread's looper, so every task hook runs there.
     */
    public Handler handler = new Handler();
    public Thread[] threads = new Thread[NUM_THREADS];

    public TransactionManager() {
        for (int i = 0; i < NUM_THREADS; i++) {
            // Worker: takes queued tasks one by one and reports their lifecycle through the handler
            threads[i] = new Thread(new Runnable() {

                @Override
                public void run() {
                    while (true) {
                        try {
                            final TransactionTask task = queue.take();
                            if (task.getTransactionId() > 0) {
                                addId(task.getTransactionId());
                            }

                            // All posts go to one handler in order, so the hooks run as start,
                            // then success or error, then finish, though they may lag behind the
                            // worker.
                            handler.post(new StartRunnable(task));
                            try {
                                task.execute();
                                handler.post(new SuccessRunnable(task));
                            } catch (Exception error) {
                                AppLog.instance.log("AsyncTransactionManager", "exception while execution async task");
                                AppLog.instance.logException(error);
                                handler.post(new ErrorRunnable(task, error));
                            } finally {
                                handler.post(new FinishRunnable(task));
                                // Integer.valueOf makes remove drop the id as an object, whereas
                                // remove(int) would treat it as an index.
                                removeId(TransactionManager.this, task.getTransactionId());
                            }
                        } catch (InterruptedException error) {
                            error.printStackTrace();
                        }
                    }
                }
            });
            threads[i].start();
        }
    }

    public static void removeId(TransactionManager manager, int id) {
        synchronized (manager.activeIds) {
            manager.activeIds.remove(Integer.valueOf(id));
        }
    }

    public final boolean isPending(int id) {
        return AppUtils.find(queue, new IdMatchPredicate(id, 3)) != null || isActive(id);
    }

    public final boolean isActive(int id) {
        synchronized (activeIds) {
            return activeIds.contains(id);
        }
    }

    /**
     * synchronized stops two submits from both passing the duplicate check. queue.contains relies
     * on TransactionTask.equals, so a second id-5 task is refused while another id-5 task is
     * queued or running. Tasks with an id of 0 or less are always queued.
     */
    public final synchronized boolean submit(TransactionTask task) {
        try {
            if (task.getTransactionId() > 0) {
                if (queue.contains(task) || isActive(task.getTransactionId())) {
                    return false;
                }
            }
            queue.put(task);
        } catch (InterruptedException error) {
            error.printStackTrace();
        }
        return true;
    }

    private void addId(int id) {
        synchronized (activeIds) {
            activeIds.add(id);
        }
    }
}
