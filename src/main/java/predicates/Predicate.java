/*
 * A yes-or-no test on one value of type T.
 */
package predicates;

public interface Predicate<T> {
    boolean apply(T t);
}
