/*
 * Shared three-argument function object whose invoke ignores its arguments and always returns
 * null.
 */
package app.continuation;

import b5.q_2;

import c5.i_2;

public final class ThreeArgLambda extends i_2 implements q_2 {
    public static final ThreeArgLambda INSTANCE = new ThreeArgLambda();
    public ThreeArgLambda() {
        super(3);
    }

    @Override
    public final Object invoke(Object arg1, Object arg2, Object arg3) {
        return null;
    }
}
