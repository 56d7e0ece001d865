/*
 * Two-argument callback that combines two values into one result.
 */
package app.rx;

public interface BiFunction<T1, T2, R> {

    R combine(T1 value, T2 value2);
}
