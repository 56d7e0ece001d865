/*
 * Declares emit, which takes one value and a continuation and returns Object.
 */
package p5;

public interface c<T> {
    Object emit(T value, t4.d_2<? super r4.i_2> continuation);
}
