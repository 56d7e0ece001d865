package app.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import predicates.Predicate;

/**
 * List helpers shared by several screens.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /** Removes and returns the last element; the list must not be empty. */
    public static <T> T last(List<T> list) {
        return list.remove(list.size() - 1);
    }

    /** A new list with the elements of items followed by element. */
    public static <T> List<T> plus(Collection<? extends T> items, T element) {
        ArrayList<T> result = new ArrayList<>(items.size() + 1);
        result.addAll(items);
        result.add(element);
        return result;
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

    /**
     * The elements joined with separator between prefix and postfix (null means none), each
     * written by transform when one is given. The last argument is the unused defaults mask of the
     * Kotlin call this stands for.
     */
    public static <T> String joinToString(Iterable<? extends T> items, CharSequence separator, CharSequence prefix,
                                          CharSequence postfix, Function1<? super T, ? extends CharSequence> transform,
                                          int defaults) {
        return CollectionsKt.joinToString(items, separator, prefix == null ? "" : prefix,
                postfix == null ? "" : postfix, -1, "...", transform);
    }
}
