/*
 * Keeps a result-collecting continuation in one atomically swapped state field. The field starts
 * at the stateReg marker, resumeInternal turns it into a list of submitted results, and d or
 * invoke moves it to the stateCancelled marker unless it is already stateCompleted. Each
 * transition reads the field, picks the next value and applies it with compareAndSet, then
 * re-reads and decides again when another thread changed the field first. tryResume reports
 * success only when a result was recorded.
 */
package app.continuation;

import j6.s;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import m5.e_2;
import m5.g_2;
import m5.s1_2;

import r5.t_2;
import r5.v_2;

import s4.i_2;

import t4.f_2;

import app.view.CommonUtilsKt;

public final class CancellableContinuation<R> extends e_2 implements Suspension<R>, s1_2 {

    /**
     * Every state change goes through compareAndSet here, so a change lands only if the field
     * still holds the value it was computed from.
     */
    public static final AtomicReferenceFieldUpdater  stateUpdater = AtomicReferenceFieldUpdater.newUpdater(CancellableContinuation.class, Object.class, "state");

    @Override
    public final f_2 getContext() {
        return null;
    }

    private volatile Object state = ContinuationState.stateReg;

    @Override
    public final void d(Throwable cause) {
        // Reaches stateCancelled from any state except stateCompleted, including from a list of
        // results or from stateCancelled itself; the outer loop re-reads after a lost race.
        do {
            Object state = stateUpdater.get(this);
            if (state == ContinuationState.stateCompleted) {
                return;
            }
            v_2 new_state = ContinuationState.stateCancelled;
            boolean success = false;
            do {
                success = stateUpdater.compareAndSet(this, state, new_state);
            } while (!success && stateUpdater.get(this) == state);
            if (success) {
                return;
            }
        } while (true);
    }

    public Object result;

    // Returns 3 when already completed, 2 when cancelled, 1 when the result was registered
    public final int resumeInternal(Object result) {
        while (true) {
            Object state = stateUpdater.get(this);
            if (state instanceof g_2) {
                // A g_2 state is spun on until some other write replaces it.
                continue;
            }
            // CancelledState instances are treated the same as stateCompleted.
            if (s.d(state, ContinuationState.stateCompleted) || state instanceof CancellableContinuation.CancelledState) {
                return 3;
            }
            if (s.d(state, ContinuationState.stateCancelled)) {
                return 2;
            }
            if (s.d(state, ContinuationState.stateReg)) {
                // For the first result the marker is replaced by a one-element list; later calls
                // take the list branch below.
                List<Object> newList = CommonUtilsKt.singletonListOf(result);
                boolean success = false;
                while(true) {
                    if (stateUpdater.compareAndSet(this, state, newList)) {
                        success = true;
                        break;
                    }
                    if (stateUpdater.get(this) != state) {
                        break;
                    }
                }
                if (!success) {
                    continue;
                } else {
                    return 1;
                }
            } else if (state instanceof List) {
                List<Object> list = i_2.R((Collection<?>) state, result);
                boolean success = false;
                while(true) {
                    if (stateUpdater.compareAndSet(this, state, list)) {
                        success = true;
                        break;
                    }
                    if (stateUpdater.get(this) != state) {
                        break;
                    }
                }
                if (!success) {
                    continue;
                } else {
                    return 1;
                }
            }
            throw new IllegalStateException(("Unexpected state: " + state).toString());
        }
    }

    @Override
    public final void completeWithUnit() {
        this.result = r4.i_2.a;
    }

    @Override
    public final boolean tryResume(Object resultState, Object reason) {
        // The second argument is ignored; after d has run, resumeInternal returns 2, so this gives
        // false.
        return this.resumeInternal(resultState) == 1;
    }

    @Override
    public final void c(t_2<?> handler, int flags) {}

    @Override
    public final Object invoke(Object arg) {
        this.d((Throwable) arg);
        return r4.i_2.a;
    }

    public final class CancelledState {}
}
