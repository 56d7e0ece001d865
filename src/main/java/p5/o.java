/*
 * emit always throws NullPointerException, because throw null throws one.
 */
package p5;

public final class o implements c<Object> {
    @Override
    public final Object emit(Object value, t4.d_2<? super r4.i_2> continuation) {
        throw null;
    }
}
