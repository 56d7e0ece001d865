/*
 * Opens the photo picker when the portfolio's add button is tapped. It reads the add listener from
 * the DBPortfolioView and, when one is set, passes that listener's activity to AppUtils.pickPhoto
 * with 1006.
 */
package ru.eldenex.screens.profile.view.portfolio;

import android.view.View;

import services.callbacks.ServiceEditCallbacks;
import ru.eldenex.screens.profile.screens.services.NPServiceEditActivity;
import app.util2.AppUtils;

public final class AddButtonClickListener implements View.OnClickListener {
    public final DBPortfolioView portfolioView;

    public AddButtonClickListener(DBPortfolioView portfolioView) {
        this.portfolioView = portfolioView;
    }

    @Override
    public void onClick(View v) {
        DBPortfolioView.OnAddPortfolioListener listener = portfolioView.addListener;
        if (listener != null) {
            // The listener must be a ServiceEditCallbacks, or this cast throws ClassCastException.
            NPServiceEditActivity activity = ((ServiceEditCallbacks) listener).activity;
            AppUtils.pickPhoto(activity, 1006);
        }
    }
}
