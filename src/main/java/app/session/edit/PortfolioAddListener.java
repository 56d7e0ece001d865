/*
 * Opens the image picker for the section's activity with request 8249, which
 * PortfolioSection.onActivityResult handles by cropping and adding the photo.
 */
package app.session.edit;

import app.util2.AppUtils;

import ru.dalvetix.view.PortfolioView;

public final class PortfolioAddListener implements PortfolioView.AddPortfolioListener {
    public final PortfolioSection section;

    public PortfolioAddListener(PortfolioSection portfolioSection) {
        this.section = portfolioSection;
    }

    @Override
    public final void onAddPortfolio() {
        AppUtils.pickImage(section.activity, 8249);
    }
}
