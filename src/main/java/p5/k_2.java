/*
 * Stores the given two-argument p_2 block, which takes a c collector and a continuation, in field
 * a.
 */
package p5;

import b5.p_2;

public final class k_2<T> extends a_2<T> {
    public final p_2<c<? super T>, t4.d_2<? super r4.i_2>, Object> a;

    public k_2(p_2<? super c<? super T>, ? super t4.d_2<? super r4.i_2>, ? extends Object> block) {
        this.a = (p_2<c<? super T>, t4.d_2<? super r4.i_2>, Object>) (p_2) block;
    }
}
