/*
 * Second click listener with the same effect as PortfolioActionClickListener. A click calls the
 * PortfolioView's add listener if one is set and is ignored otherwise.
 */
package ru.dalvetix.view;

import android.view.View;

public final class PortfolioSecondActionClickListener implements View.OnClickListener {
    public final PortfolioView portfolioView;

    public PortfolioSecondActionClickListener(PortfolioView portfolioView2) {
        this.portfolioView = portfolioView2;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Read on each click, so changing the view's listener takes effect without replacing this
        // object.
        PortfolioView.AddPortfolioListener addPortfolioListener = this.portfolioView.addListener;
        if (addPortfolioListener != null) {
            addPortfolioListener.onAddPortfolio();
        }
    }
}
