/*
 * Orders places in PlaceAdapter's SortedList by name, and tells the list when two entries are the
 * same place. Both identity and content rest on equals, so an equal place replacing an existing
 * one sends no change notification.
 */
package ru.dalvetix.screens;

import androidx.recyclerview.widget.RecyclerView;

import ru.dalvetix.model.Place;
import androidx.recyclerview.widget.SortedListAdapterCallback;


public final class PlaceSortedCallback extends SortedListAdapterCallback {
    public PlaceSortedCallback(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    @Override
    public int compare(Object o1, Object o2) {
        Place m1 = (Place)o1;
        Place m2 = (Place)o2;
        // This is plain String.compareTo, so ordering is case-sensitive: "Zoo" sorts before
        // "apple".
        return m1.getName().compareTo(m2.getName());
    }

    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        Place m1 = (Place)oldItem;
        Place m2 = (Place)newItem;
        return m1.equals(m2);
    }

    @Override
    public boolean areItemsTheSame(Object item1, Object item2) {
        Place m1 = (Place)item1;
        Place m2 = (Place)item2;
        return m1.equals(m2);
    }
}
