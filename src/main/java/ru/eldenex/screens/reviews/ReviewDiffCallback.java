/*
 * Tells a SortedList of reviews how to order them and when two entries are the same review. It
 * forwards list changes to the adapter it is given. Identity uses the review id, content uses
 * Review.equals, and order puts the latest created_at first.
 */
package ru.eldenex.screens.reviews;

import androidx.recyclerview.widget.RecyclerView;


import ru.dalvetix.model.marketplace.Review;
import androidx.recyclerview.widget.SortedListAdapterCallback;

public final class ReviewDiffCallback extends SortedListAdapterCallback
{
    public ReviewDiffCallback(RecyclerView.Adapter adapter)
    {
        super(adapter);
    }

    @Override
    public boolean areItemsTheSame(Object oldItem, Object newItem)
    {
        Review oldReview = (Review) oldItem;
        Review newReview = (Review) newItem;
        return oldReview.id == newReview.id;
    }

    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem)
    {
        Review oldReview = (Review) oldItem;
        Review newReview = (Review) newItem;
        return oldReview.equals(newReview);
    }

    // Newest reviews first
    @Override
    public int compare(Object o1, Object o2)
    {
        Review left = (Review) o1;
        Review right = (Review) o2;
        // The operands are swapped to reverse the natural date order. Both reviews must have a
        // non-null created_at.
        return right.created_at.compareTo(left.created_at);
    }
}
