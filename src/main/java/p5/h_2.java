/*
 * emit stores the value in the shared w_2's field a, then always throws q5.a_2 holding this
 * collector.
 */
package p5;

import c5.w_2;

public final class h_2 implements c<Object> {
    public final w_2 a;

    public h_2(w_2 valueRef) {
        a = valueRef;
    }

    @Override
    public final Object emit(Object value, t4.d_2<? super r4.i_2> continuation) {
        this.a.a = value;
        throw new q5.a_2(this);
    }
}
