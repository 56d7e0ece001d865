package app.rx.holders;

/**
 * Carries one loaded value through a stream step, e.g. the stock brands after they were saved.
 */
public final class ValueHolder<T> {
    public final T value;

    public ValueHolder(T value) {
        this.value = value;
    }
}
