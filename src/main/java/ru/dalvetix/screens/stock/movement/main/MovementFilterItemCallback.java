package ru.dalvetix.screens.stock.movement.main;

import androidx.recyclerview.widget.RecyclerView;


import stock2.StockListEntry;
import androidx.recyclerview.widget.SortedListAdapterCallback;

public final class MovementFilterItemCallback extends SortedListAdapterCallback
{
	public MovementFilterItemCallback(RecyclerView.Adapter adapter)
	{
		super(adapter);
	}

	/**
	 * Arguments are swapped, so the list is sorted in reverse of StockListEntry's natural order.
	 */
	@Override
	public final int compare(Object o1, Object o2)
	{
		return ((StockListEntry) o2).compareTo((StockListEntry) o1);
	}


	/**
	 * Item rows match by stockItem id and stock rows match by stock id. An item row and a stock
	 * row are never the same item.
	 */
	@Override
	public final boolean areItemsTheSame(Object item1, Object item2)
	{
		StockListEntry oldItem = (StockListEntry) item1;
		StockListEntry newItem = (StockListEntry) item2;
		if (oldItem.stockItem != null && newItem.stockItem != null)
			return oldItem.stockItem.id == newItem.stockItem.id;
		else if (oldItem.stock != null && newItem.stock != null)
			return oldItem.stock.id == newItem.stock.id;
		else
			return false;
	}


	@Override
	public final boolean areContentsTheSame(Object item1, Object item2)
	{
		return ((StockListEntry) item1).equals((StockListEntry) item2);
	}
}
