/*
 * On each scroll of the gallery host, starts loading the picture of every PortfolioImageView in
 * the container that is at least partly on screen.
 */
package ru.dalvetix.view;

import android.graphics.Rect;

public final class PortfolioScrollListener implements HorizontalScrollGalleryHost.ScrollListener {
    public final PortfolioView portfolioView;

    public PortfolioScrollListener(PortfolioView portfolioView2) {
        this.portfolioView = portfolioView2;
    }

    @Override
    public final void onScroll() {
        Rect scrollBounds = new Rect();
        for (int i = 0; i < this.portfolioView.container.getChildCount(); i++) {
            // Refetched for each child, because getLocalVisibleRect overwrites scrollBounds with
            // that child's visible part.
            this.portfolioView.galleryHost.getHitRect(scrollBounds);
            // Every child must be a PortfolioImageView, or this cast throws ClassCastException.
            PortfolioImageView imageView = (PortfolioImageView) this.portfolioView.container.getChildAt(i);
            if (imageView.getLocalVisibleRect(scrollBounds)) {
                // Returns at once for pictures already loaded, so repeated scrolls do not reload
                // them.
                imageView.loadImage();
            }
        }
    }
}
