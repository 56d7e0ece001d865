/*
 * Declares collect, which takes a c collector and a continuation and returns Object.
 */
package p5;

public interface b_2<T> {
    Object collect(c<? super T> collector, t4.d_2<? super r4.i_2> continuation);
}
