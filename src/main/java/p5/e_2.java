/*
 * Keeps a w_2 in a, the value passed to invokeSuspend in b, and flag bits in c. invokeSuspend
 * stores that value, then passes itself to c0_2.e with two null arguments.
 */
package p5;

import c5.w_2;

import m5.c0_2;

@v4.e_2(c = "kotlinx.coroutines.flow.FlowKt__ErrorsKt", f = "Errors.kt", l = 156, m = "catchImpl")
public final class e_2<T> extends v4.c {
    public w_2 a;
    public Object b;
    public int c;

    public e_2(t4.d_2<? super e_2> continuation) {
        super((t4.d_2) continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.b = result;
        // marks the continuation as resumed
        c |= 0x80000000;
        return c0_2.e(null, null, this);
    }
}
