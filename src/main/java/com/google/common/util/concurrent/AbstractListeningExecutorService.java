/*
 * Implements the bulk and submit methods of a listening executor on top of the one abstract
 * method, execute. Each task is wrapped in a ListenableFutureTask and handed to execute, and that
 * wrapper is returned as its future. Both invokeAll variants keep the wrappers in one list, wait
 * on them in submission order, and cancel all of them if anything is thrown. The timed variant
 * also cancels unfinished tasks once its nanosecond budget is spent. The invokeAny variants defer
 * to MoreExecutors.invokeAnyImpl, and sneakyThrow lets the timed invokeAll rethrow checked
 * exceptions without declaring them.
 */
package com.google.common.util.concurrent;

import com.google.common.annotations.Beta;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

@Beta
public abstract class AbstractListeningExecutorService implements ListeningExecutorService {
    @Override // java.util.concurrent.ExecutorService
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> collection) throws InterruptedException {
        Objects.requireNonNull(collection);
        // The list is sized to the collection and filled in iteration order, which becomes the
        // order of the returned futures.
        ArrayList arrayList = new ArrayList(collection.size());
        try {
            for (Callable<T> callable : collection) {
                ListenableFutureTask create = ListenableFutureTask.create(callable);
                arrayList.add(create);
                // Each wrapper goes into the list before execute is called, so if execute throws,
                // the catch below can still cancel it along with the earlier ones.
                execute(create);
            }
            Iterator it = arrayList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Future future = (Future) it.next();
                // Waits on each unfinished future in turn; a task's own failure or cancellation is
                // swallowed because the caller reads it from the returned future.
                if (!future.isDone()) {
                    try {
                        future.get();
                    } catch (CancellationException | ExecutionException unused) {
                    }
                }
            }
            return arrayList;
        } catch (Throwable th) {
            Iterator it2 = arrayList.iterator();
            while (it2.hasNext()) {
                ((Future) it2.next()).cancel(true);
            }
            throw th;
        }
    }

    @Override // java.util.concurrent.ExecutorService
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> collection, long j, TimeUnit timeUnit) {
        try {
            Objects.requireNonNull(collection);
            Objects.requireNonNull(timeUnit);
            long nanos = timeUnit.toNanos(j);
            ArrayList arrayList = new ArrayList(collection.size());
            boolean timedOut = false;
            try {
                // All wrappers are created before any is executed, so a failure while wrapping
                // leaves no task running.
                for (Callable<T> callable : collection) {
                    arrayList.add(ListenableFutureTask.create(callable));
                }
                long nanoTime = System.nanoTime();
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    execute((Runnable) it.next());
                    long nanoTime2 = System.nanoTime();
                    // The remaining budget shrinks by the time each execute took; for example, a
                    // 100 ms budget and an execute that takes 30 ms leave 70 ms for the rest.
                    nanos -= nanoTime2 - nanoTime;
                    if (nanos <= 0) {
                        timedOut = true;
                        break;
                    }
                    nanoTime = nanoTime2;
                }
                Iterator it2 = arrayList.iterator();
                while (!timedOut && it2.hasNext()) {
                    Future future = (Future) it2.next();
                    if (!future.isDone()) {
                        // Checked before each get, so a budget already used up by earlier waits
                        // ends the loop instead of waiting with a zero or negative timeout.
                        if (nanos <= 0) {
                            timedOut = true;
                            break;
                        }
                        try {
                            future.get(nanos, TimeUnit.NANOSECONDS);
                        } catch (CancellationException | ExecutionException unused) {
                        } catch (TimeoutException unused2) {
                            // A get that times out means the budget is gone, so the remaining
                            // tasks are cancelled below.
                            timedOut = true;
                            break;
                        }
                        // nanoTime carries over from the submit loop, so each wait is measured
                        // from the last execute or the last wait.
                        long nanoTime3 = System.nanoTime();
                        nanos -= nanoTime3 - nanoTime;
                        nanoTime = nanoTime3;
                    }
                }
            } catch (Throwable th) {
                Iterator it4 = arrayList.iterator();
                while (it4.hasNext()) {
                    ((Future) it4.next()).cancel(true);
                }
                throw th;
            }
            // Out of time: cancel every task that has not finished yet.
            if (timedOut) {
                Iterator it3 = arrayList.iterator();
                while (it3.hasNext()) {
                    ((Future) it3.next()).cancel(true);
                }
            }
            return arrayList;
        } catch (Throwable th) {
            // sneakyThrow never returns; the throw only satisfies the compiler, and checked
            // exceptions such as InterruptedException pass through undeclared.
            throw sneakyThrow(th);
        }
    }

    @Override // java.util.concurrent.ExecutorService
    public <T> T invokeAny(Collection<? extends Callable<T>> collection) {
        try {
            // Never taken; lets the TimeoutException handler below compile.
            if (false) {
                throw (TimeoutException) null;
            }
            // false marks the call as untimed; the 0 passed as nanos goes with that mode.
            return (T) MoreExecutors.invokeAnyImpl(this, collection, false, 0);
        } catch (TimeoutException unused) {
            // In untimed mode no TimeoutException is expected, so one that arrives here is turned
            // into an AssertionError.
            throw new AssertionError();
        }
    }

    @Override // java.util.concurrent.ExecutorService
    public <T> T invokeAny(Collection<? extends Callable<T>> collection, long j, TimeUnit timeUnit) {
        // The caller's timeout is converted to nanoseconds once, and true tells invokeAnyImpl to
        // apply it.
        return (T) MoreExecutors.invokeAnyImpl(this, collection, true, timeUnit.toNanos(j));
    }

    @Override // java.util.concurrent.ExecutorService
    public ListenableFuture<?> submit(Runnable runnable) {
        // A null result means the returned future yields null when the runnable completes.
        ListenableFutureTask create = ListenableFutureTask.create(runnable, null);
        execute(create);
        return create;
    }

    @Override // java.util.concurrent.ExecutorService
    public <T> ListenableFuture<T> submit(Runnable runnable, T t) {
        ListenableFutureTask create = ListenableFutureTask.create(runnable, t);
        execute(create);
        return create;
    }

    @Override // java.util.concurrent.ExecutorService
    public <T> ListenableFuture<T> submit(Callable<T> callable) {
        ListenableFutureTask create = ListenableFutureTask.create(callable);
        execute(create);
        return create;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked after erasure, so the original throwable is thrown unchanged.
        throw (T) thrown;
    }
}
