/*
 * Click listener that asks a PortfolioView's add listener to add a portfolio item; clicks do
 * nothing while no add listener is set.
 */
package ru.dalvetix.view;

import android.view.View;

public final class PortfolioActionClickListener implements View.OnClickListener {
    public final PortfolioView portfolioView;

    public PortfolioActionClickListener(PortfolioView portfolioView) {
        this.portfolioView = portfolioView;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Read at click time, so a listener set after this object is created is still used.
        PortfolioView.AddPortfolioListener addPortfolioListener = this.portfolioView.addListener;
        if (addPortfolioListener != null) {
            addPortfolioListener.onAddPortfolio();
        }
    }
}
