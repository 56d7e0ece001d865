/*
 * Scroll listener with no behaviour; installing it replaces any earlier listener while reacting to
 * nothing.
 */
package app.screens;

import android.widget.AbsListView;

public final class EmptyScrollListener implements AbsListView.OnScrollListener
{
    @Override
    public final void onScrollStateChanged(AbsListView absListView, int state)
    {

    }

    @Override
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {

    }
}
