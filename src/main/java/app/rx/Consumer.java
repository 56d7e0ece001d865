package app.rx;

/**
 * Callback that takes one value and returns nothing.
 */
public interface Consumer<T> {

    void call(T value);
}
