/*
 * Orders MovementItem entries in a RecyclerView SortedList by total price, highest first, with
 * entries of equal id treated as the same position. The base class forwards inserts, removals and
 * changes to the given adapter; identity is the id and content equality is MovementItem.equals.
 */
package ru.eldenex.screens.reports.fragments.stock;

import androidx.recyclerview.widget.RecyclerView;

import ru.dalvetix.model.stock.MovementItem;

import androidx.recyclerview.widget.SortedListAdapterCallback;

public final class MovementSortCallback extends SortedListAdapterCallback {

	public MovementSortCallback(RecyclerView.Adapter adapter) {
		super(adapter);
	}

	@Override
	public final int compare(Object o1, Object o2) {
		MovementItem item1 = (MovementItem) o1;
		MovementItem item2 = (MovementItem) o2;
		if (item1.id == item2.id) {
			return 0;
		}
		// Negating compareTo gives descending order: prices 500 and 200 compare as 1, which
		// becomes -1, so 500 sorts first.
		return -item1.total_price.compareTo(item2.total_price);
	}

	@Override
	public final boolean areContentsTheSame(Object o1, Object o2) {
		return ((MovementItem) o1).equals((MovementItem) o2);
	}

	@Override
	public final boolean areItemsTheSame(Object o1, Object o2) {
		MovementItem item1 = (MovementItem) o1;
		MovementItem item2 = (MovementItem) o2;
		return item1.id == item2.id;
	}
}
