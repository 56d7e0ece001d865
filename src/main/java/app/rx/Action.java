package app.rx;

/**
 * Callback that takes nothing and returns nothing.
 */
public interface Action {
    void call();
}
