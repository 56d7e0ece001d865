package functions;

import androidx.core.util.Predicate;

/**
 * A yes/no test on one value. It is also an androidx Predicate, so a condition can be handed
 * where a Predicate is taken; test asks check.
 */
public interface Condition<T> extends Predicate<T> {
    boolean check(T t);

    @Override
    default boolean test(T t) {
        return check(t);
    }
}
