package app.result;

import app.rx.Consumer;

/**
 * The result of a lookup: the value found, or null (EMPTY) when there is none.
 */
public final class FindResult<T> {
    public static final FindResult EMPTY = new FindResult<>(null);

    public final T value;

    public FindResult(T value) {
        this.value = value;
    }

    /** Hands the value to action when there is one. */
    public void ifPresent(Consumer<? super T> action) {
        if (value != null) {
            action.call(value);
        }
    }

    public void dispatch(Consumer<? super T> action) {
        ifPresent(action);
    }

    public void observe(Consumer<? super T> action) {
        ifPresent(action);
    }

    public void subscribe(Consumer<? super T> action) {
        ifPresent(action);
    }

    public void update(Consumer<? super T> action) {
        ifPresent(action);
    }

    public void runOnUi(Consumer<? super T> action) {
        ifPresent(action);
    }

    public void launch(Consumer<? super T> action) {
        ifPresent(action);
    }
}
