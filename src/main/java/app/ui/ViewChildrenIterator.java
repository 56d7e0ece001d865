/*
 * Walks the direct children of a ViewGroup by index, reading the child count on each hasNext, so
 * children added or removed mid-walk change the range.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;

import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * An iterator over the direct children of a [ViewGroup].
 */
public final class ViewChildrenIterator implements Iterator, KMappedMarker {

    public int index;
    public final ViewGroup group;

    public ViewChildrenIterator(ViewGroup group) {
        this.group = group;
    }

    @Override
    public boolean hasNext() {
        return index < group.getChildCount();
    }

    @Override
    public Object next() {
        View child = group.getChildAt(index++);
        if (child == null) {
            throw new IndexOutOfBoundsException();
        } else {
            return child;
        }
    }

    @Override
    public void remove() {
        // The index steps back first, so the child just returned by next is removed and its
        // successor is not skipped.
        group.removeViewAt(--index);
    }
}
