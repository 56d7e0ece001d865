package predicates;

/**
 * A yes/no test on one value, as the list helpers in AppUtils take it.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
