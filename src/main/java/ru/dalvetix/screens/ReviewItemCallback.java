package ru.dalvetix.screens;

import androidx.recyclerview.widget.RecyclerView;


import ru.dalvetix.model.marketplace.Review;
import androidx.recyclerview.widget.SortedListAdapterCallback;

/**
 * Defines how the SortedList for reviews orders, matches and compares entries, and sends the
 * resulting changes to the given adapter.
 */
public final class ReviewItemCallback extends SortedListAdapterCallback
{
	public ReviewItemCallback(RecyclerView.Adapter adapter)
	{
		super(adapter);
	}

	@Override
	public final int compare(Object o1, Object o2)
	{
		Review review1 = (Review) o1;
		Review review2 = (Review) o2;
		// The arguments are swapped, so a greater created_at sorts first: the order is descending
		// by creation value.
		return review2.created_at.compareTo(review1.created_at);
	}

	@Override
	public final boolean areItemsTheSame(Object o1, Object o2)
	{
		Review review1 = (Review) o1;
		Review review2 = (Review) o2;
		// Identity is the numeric id, so a re-added review with the same id is treated as an
		// update, not a new row.
		return review1.id == review2.id;
	}

	@Override
	public final boolean areContentsTheSame(Object o1, Object o2)
	{
		// Whether a row is redrawn depends on Review.equals.
		return ((Review) o1).equals((Review) o2);
	}
}
