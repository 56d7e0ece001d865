package app.ui;

import android.view.ViewGroup;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Maps a view to an iterator over its direct children, or to null when it is not a [ViewGroup].
 */
public final class ViewChildrenIteratorFactory extends Lambda implements Function1 {

    /**
     * Keeps no state, so one shared instance serves all callers.
     */
    public static final ViewChildrenIteratorFactory INSTANCE = new ViewChildrenIteratorFactory();

    public ViewChildrenIteratorFactory() {
        // 1 is the number of arguments this function takes.
        super(1);
    }

    @Override
    public final Object invoke(Object caller) {
        // Any non-ViewGroup, including null, yields null rather than an iterator.
        ViewGroup group = caller instanceof ViewGroup ? (ViewGroup) caller : null;
        return group != null ? (new ViewChildrenIterator(group)) : null;
    }
}
