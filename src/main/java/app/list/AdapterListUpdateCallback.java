/*
 * Forwards each change that a SortedList reports to the matching notify call on one RecyclerView
 * adapter. Inserted, removed and changed ranges, and single moves, become row animations without a
 * full rebind. Subclasses still supply the ordering and sameness checks that SortedList.Callback
 * leaves abstract.
 */
package app.list;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;


public abstract class AdapterListUpdateCallback<T> extends SortedList.Callback<T> {
    public RecyclerView.Adapter adapter;

    public AdapterListUpdateCallback(final RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onInserted(final int position, final int count) {
        // Positions are the SortedList's own indices and are passed on unchanged.
        adapter.notifyItemRangeInserted(position, count);
    }

    @Override
    public final void onRemoved(final int position, final int count) {
        adapter.notifyItemRangeRemoved(position, count);
    }

    @Override
    public final void onMoved(final int fromPosition, final int toPosition) {
        adapter.notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public final void onChanged(final int position, final int count) {
        adapter.notifyItemRangeChanged(position, count);
    }
}
