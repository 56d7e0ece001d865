/*
 * Tells a SortedList of movement items how to match, compare and order entries, while the
 * superclass, built with the adapter, passes list changes to it. Identity is the id, content
 * equality is equals, and order is newest first.
 */
package ru.dalvetix.screens.stock.session;

import androidx.recyclerview.widget.RecyclerView;

import app.list.AdapterListUpdateCallback;

import ru.dalvetix.model.stock.MovementItem;

public final class MovementDiffCallback extends AdapterListUpdateCallback {
    public MovementDiffCallback(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    @Override public boolean areItemsTheSame(Object a, Object b) {
        MovementItem ai = (MovementItem) a;
        MovementItem bi = (MovementItem) b;
        return ai.id == bi.id;
    }
    @Override public boolean areContentsTheSame(Object a, Object b) {
        MovementItem ai = (MovementItem) a;
        MovementItem bi = (MovementItem) b;
        return ai.equals(bi);
    }

    // Newest first: by datetime when both have one, otherwise by creation time
    @Override public int compare(Object a, Object b) {
        MovementItem ai = (MovementItem) a;
        MovementItem bi = (MovementItem) b;
        // Returning 0 for equal ids makes the SortedList treat both as one entry, so addAll keeps
        // only one movement per id.
        if (ai.id == bi.id) return 0;

        if (ai.datetime != null && bi.datetime != null)
            return bi.datetime.compareTo(ai.datetime);

        // Reached when either datetime is null, so created_at must be set on every movement that
        // has no datetime.
        return bi.created_at.compareTo(ai.created_at);
    }
}
