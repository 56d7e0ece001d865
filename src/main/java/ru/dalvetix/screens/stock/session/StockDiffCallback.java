/*
 * Tells a SortedList of stock entries how to match, compare and order them for the adapter given
 * to the superclass.
 */
package ru.dalvetix.screens.stock.session;

import androidx.recyclerview.widget.RecyclerView;

import app.list.AdapterListUpdateCallback;

import stock2.StockListEntry;

public final class StockDiffCallback extends AdapterListUpdateCallback {
    public StockDiffCallback(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    @Override public boolean areItemsTheSame(Object a, Object b) {
        StockListEntry aa = (StockListEntry) a;
        StockListEntry bb = (StockListEntry) b;

        // Matching uses the stock item id when both entries have one, then the stock id. Entries
        // that share neither are never the same item.
        if (aa.stockItem != null && bb.stockItem != null)
            return aa.stockItem.id == bb.stockItem.id;

        if (aa.stock == null || bb.stock == null) return false;
        return aa.stock.id == bb.stock.id;
    }
    @Override public boolean areContentsTheSame(Object a, Object b) {
        StockListEntry aa = (StockListEntry) a;
        StockListEntry bb = (StockListEntry) b;

        return aa.equals(bb);
    }

    @Override public int compare(Object a, Object b) {
        StockListEntry aa = (StockListEntry) a;
        StockListEntry bb = (StockListEntry) b;

        // The arguments are swapped, so entries sort in descending order of StockListEntry's own
        // ordering.
        return bb.compareTo(aa);
    }
}
