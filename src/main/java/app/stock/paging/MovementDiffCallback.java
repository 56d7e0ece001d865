/*
 * Supplies the ordering and identity rules for the category movement list's SortedList, while its
 * base class passes list updates on to the adapter.
 */
package app.stock.paging;

import androidx.recyclerview.widget.RecyclerView;

import app.list.AdapterListUpdateCallback;

import ru.dalvetix.model.stock.MovementItem;

public final class MovementDiffCallback extends AdapterListUpdateCallback<MovementItem> {
    public MovementDiffCallback(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    // newest movements first
    @Override
    public int compare(MovementItem o1, MovementItem o2) {
        // created_at must be set on both items.
        return o2.created_at.compareTo(o1.created_at);
    }

    @Override
    public boolean areItemsTheSame(MovementItem item1, MovementItem item2) {
        return item1.equals(item2);
    }

    @Override
    public boolean areContentsTheSame(MovementItem oldItem, MovementItem newItem) {
        // Two items with the same id count as having the same contents even when their other
        // fields differ.
        return oldItem.id == newItem.id;
    }
}
