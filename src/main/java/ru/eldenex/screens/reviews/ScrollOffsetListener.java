/*
 * Shifts the title and back button up by the total distance the list has scrolled, so they move
 * away with the content.
 */
package ru.eldenex.screens.reviews;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// Moves the header views along with the list content
public final class ScrollOffsetListener extends RecyclerView.OnScrollListener
{
    public final View topTitle;
    public final View backButton;
    /**
     * Sums every dy since construction and is never reset. After scrolling down 120px and back up
     * 40px, both views sit at -80.
     */
    public int scrollY = 0;

    public ScrollOffsetListener(View topTitle, View backButton)
    {
        super();
        this.topTitle = topTitle;
        this.backButton = backButton;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        this.scrollY += dy;
        this.topTitle.setTranslationY(-this.scrollY);
        this.backButton.setTranslationY(-this.scrollY);
    }
}
