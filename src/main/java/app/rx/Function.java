/*
 * One-argument callback that maps a value to a result.
 */
package app.rx;

public interface Function<T, R> {

    R map(T value);
}
