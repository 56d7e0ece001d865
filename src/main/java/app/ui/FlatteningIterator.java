package app.ui;

import androidx.annotation.NonNull;

import app.collections.CollectionUtils;
import app.iter.ChildIteratorMarker;
import app.view.CommonUtilsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;
import kotlin.jvm.functions.Function1;

/**
 * Depth-first walk that returns each element before its children. The transform supplies the
 * children, and the parent iterators wait on stack until their children run out.
 */
public final class FlatteningIterator<T> implements Iterator<T>, ChildIteratorMarker {

    @NonNull
    public Iterator<? extends T> current;
    @NonNull
    public final Function1<T, Iterator<T>> transform;
    @NonNull
    public final ArrayList stack;

    public FlatteningIterator(@NonNull final Iterator<? extends T> iter, @NonNull final Function1<? super T, ? extends Iterator<? extends T>> transform) {
        this.transform = (Function1) transform;
        this.stack = new ArrayList();
        this.current = iter;
    }

    /**
     * This only checks current. That works because next() never leaves an exhausted current while
     * stack still holds a parent.
     */
    public boolean hasNext() {
        return this.current.hasNext();
    }

    @NonNull
    public T next() {
        T nextElement = this.current.next();

        // Descend into the element's children, or climb back up once the current level is exhausted.
        Iterator<T> n = transform.invoke(nextElement);
        // A null or empty child iterator marks a leaf. Pushing an empty one would make hasNext
        // report false while parents still had elements.
        if (n != null && n.hasNext()) {
            this.stack.add(this.current);
            this.current = n;
        } else {
            // This can pop several levels at once when the element was the last one at more than
            // one depth.
            while (
                    !this.current.hasNext()
                            && !this.stack.isEmpty()
            ) {
                this.current = (Iterator<? extends T>) CollectionUtils.last(this.stack);
                if (this.stack.isEmpty()) {
                    throw new NoSuchElementException("List is empty.");
                }
                this.stack.remove(CommonUtilsKt.getLastIndex(this.stack));
            }
        }
        return nextElement;
    }

    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
