/*
 * Holds a shared do-nothing callback that is both an RxJava Action0 and a one-argument Consumer;
 * both of its call methods return at once.
 */
package app.rx;

import rx.functions.Action0;

public final class NoOps {
    public static final NoOp noOp = new NoOp<>();

    public static final class NoOp<T0, T1, T2, T3, T4, T5, T6, T7, T8> implements Action0, Consumer<T0> {
        @Override
        public final void call() {}

        @Override
        public final void call(T0 value) {}
    }
}
