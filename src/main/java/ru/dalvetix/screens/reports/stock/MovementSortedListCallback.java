package ru.dalvetix.screens.reports.stock;

import androidx.recyclerview.widget.RecyclerView;


import ru.dalvetix.model.stock.MovementItem;
import androidx.recyclerview.widget.SortedListAdapterCallback;

/**
 * Keeps movements ordered by total_price, highest first. Items with the same id are treated as the
 * same entry whatever their price.
 */
public final class MovementSortedListCallback
        extends SortedListAdapterCallback {

    public MovementSortedListCallback(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    @Override public final boolean areItemsTheSame(Object o1, Object o2) {
        MovementItem item1 = (MovementItem) o1;
        MovementItem item2 = (MovementItem) o2;
        return item1.id == item2.id;
    }

    @Override public final boolean areContentsTheSame(Object oldItem, Object newItem) {
        return ((MovementItem) oldItem).equals((MovementItem) newItem);
    }

    @Override public final int compare(Object o1, Object o2) {
        MovementItem item1 = (MovementItem) o1;
        MovementItem item2 = (MovementItem) o2;
        // Equal ids compare as 0 before prices are looked at. Different ids with equal prices also
        // compare as 0. Example: prices 500 and 300 put the 500 item first.
        return (item1.id == item2.id) ? 0 :
                item2.total_price.compareTo(item1.total_price);
    }
}
