package app.collections;

import java.util.Collection;

import predicates.Predicate;

/**
 * List helpers shared by several screens.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /** The first element that matches, or null. */
    public static <T> T find(Iterable<T> items, Predicate<? super T> predicate) {
        for (T item : items) {
            if (predicate.apply(item)) {
                return item;
            }
        }
        return null;
    }

    /** The elements joined with commas, for example "3,7". */
    public static String join(Collection<?> items) {
        StringBuilder builder = new StringBuilder();
        for (Object item : items) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(item);
        }
        return builder.toString();
    }
}
