package holder;

/**
 * A value kept by LazyHolder; DEFAULT is what it holds until another value is stored.
 */
public final class HeldValue {
    public static final HeldValue DEFAULT = new HeldValue();
}
