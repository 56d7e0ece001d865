/*
 * Click handler with the same effect as PortfolioActionListener: a click asks the portfolio view's
 * add listener, if one is set, to add a portfolio item.
 */
package ru.dalvetix.screens.registration.view;

import android.view.View;

public final class PortfolioClickListener implements View.OnClickListener {
    public final RegistrationPortfolioView view;

    public PortfolioClickListener(RegistrationPortfolioView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        RegistrationPortfolioView.PortfolioAddListener listener = this.view.addListener;
        if (listener != null) {
            listener.onAddPortfolio();
        }
    }
}
