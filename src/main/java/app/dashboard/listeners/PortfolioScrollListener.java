/*
 * Loads portfolio images lazily as the horizontal gallery scrolls. On each scroll it walks the
 * portfolio container's children and asks every image view that is at least partly visible to load
 * itself.
 */
package app.dashboard.listeners;

import android.graphics.Rect;
import android.view.View;

import ru.dalvetix.view.HorizontalScrollGalleryHost;
import ru.eldenex.screens.profile.view.portfolio.DBPortfolioView;
import ru.eldenex.screens.profile.view.portfolio.PortfolioImageView;

/** @noinspection unused */
public final class PortfolioScrollListener implements HorizontalScrollGalleryHost.ScrollListener {
  private final DBPortfolioView portfolioView;

  public PortfolioScrollListener(final DBPortfolioView view) {
    this.portfolioView = view;
  }

  /**
   * Each scroll loads every portfolio image that is at least partly on screen; loadImage ignores
   * the ones already loaded.
   */
  @Override
  public final void onScroll() {
    final Rect hitRect = new Rect();
    for (int i = 0; i < portfolioView.container.getChildCount(); i++) {
      // getLocalVisibleRect writes the child's visible area into hitRect, so the rect is refilled
      // for each child; only its boolean result decides whether to load.
      portfolioView.scrollGallery.getHitRect(hitRect);
      final View child = portfolioView.container.getChildAt(i);
      // Children that are not image views are skipped.
      if (child instanceof PortfolioImageView) {
        final PortfolioImageView portfolioImageViewSelected = (PortfolioImageView)child;
        if (portfolioImageViewSelected.getLocalVisibleRect(hitRect)) portfolioImageViewSelected.loadImage();
      }
    }
  }
}
