/*
 * On every gallery scroll, asks each portfolio image in the container to load if any part of it is
 * visible. Every container child must be a PortfolioImageView for the cast to succeed.
 */
package registration4;

import android.graphics.Rect;

import ru.dalvetix.screens.registration.view.RegistrationPortfolioView;
import ru.dalvetix.view.HorizontalScrollGalleryHost;
import ru.dalvetix.view.PortfolioImageView;

public final class PortfolioScrollListener implements HorizontalScrollGalleryHost.ScrollListener {

    public final RegistrationPortfolioView portfolioView;

    public PortfolioScrollListener(RegistrationPortfolioView portfolioView) {
        this.portfolioView = portfolioView;
    }

    @Override
    public final void onScroll() {
        Rect scrollBounds = new Rect();
        for (int i = 0; i < portfolioView.container.getChildCount(); i++) {
            portfolioView.scrollGallery.getHitRect(scrollBounds);
            PortfolioImageView myView = (PortfolioImageView) portfolioView.container.getChildAt(i);
            // getLocalVisibleRect returns true when any part of the child is visible and writes
            // that part into the rect it is given.
            if (myView.getLocalVisibleRect(scrollBounds)) {
                myView.loadImage();
            }
        }
    }
}
