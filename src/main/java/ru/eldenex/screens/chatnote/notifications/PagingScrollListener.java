/*
 * Loads the next notifications page during scrolling once the end of the list is in view, unless a
 * page is already loading or the loader has no more pages.
 */
package ru.eldenex.screens.chatnote.notifications;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class PagingScrollListener extends RecyclerView.OnScrollListener {

    public final NotificationsFragment fragment;
    public final LinearLayoutManager layoutManager;

    public PagingScrollListener(NotificationsFragment fragment, LinearLayoutManager layoutManager) {
        this.fragment = fragment;
        this.layoutManager = layoutManager;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int visibleItemCount = fragment.recyclerView.getChildCount();
        int totalItemCount = fragment.adapter.getItemCount();
        int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
        // Example: 20 items, 8 child views attached, first visible position 12: 20 - 8 = 12 is not
        // above 12, so the next page is requested.
        if (!fragment.adapter.loadingVisible
                && (totalItemCount - visibleItemCount) <= (pastVisibleItems)
                && fragment.pager.hasMore()) {
            fragment.pager.loadNextPage();
        }
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }
}
