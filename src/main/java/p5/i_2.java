/*
 * Keeps a w_2 in a, an h_2 collector in b, the value passed to invokeSuspend in c, and flag bits
 * in d. invokeSuspend stores that value and passes itself to c0_2.p.
 */
package p5;

import c5.w_2;

import m5.c0_2;

@v4.e_2(c = "kotlinx.coroutines.flow.FlowKt__ReduceKt", f = "Reduce.kt", l = 183, m = "first")
public final class i_2<T> extends v4.c {
    public w_2 a;
    public h_2 b;
    public Object c;
    public int d;

    public i_2(t4.d_2<? super i_2> continuation) {
        super((t4.d_2) continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        c = result;
        // marks the continuation as resumed
        d |= 0x80000000;
        return c0_2.p(null, this);
    }
}
