/*
 * Contract CancellableContinuation implements: context, unit completion and resume attempts.
 */
package app.continuation;

import t4.f_2;

public interface Suspension<R> {
    f_2 getContext();
    
    void completeWithUnit();
    
    boolean tryResume(Object result, Object idempotent);
}
