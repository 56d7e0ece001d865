/*
 * Holds the four distinct marker objects CancellableContinuation compares its state field against;
 * the static block also loads ThreeArgLambda.INSTANCE before creating them.
 */
package app.continuation;

import r5.v_2;

public final class ContinuationState {

    public static final v_2 stateReg;
    public static final v_2 stateCompleted;
    public static final v_2 stateCancelled;
    public static final v_2 noResult;

    static {
        ThreeArgLambda lambda = ThreeArgLambda.INSTANCE;
        stateReg = new v_2("STATE_REG", 0);
        stateCompleted = new v_2("STATE_COMPLETED", 0);
        stateCancelled = new v_2("STATE_CANCELLED", 0);
        noResult = new v_2("NO_RESULT", 0);
    }
}
