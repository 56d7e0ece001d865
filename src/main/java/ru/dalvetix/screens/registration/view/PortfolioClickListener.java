package ru.dalvetix.screens.registration.view;

import android.view.View;

import app.util2.AppUtils;
import actions.ActionCallback;
import registration.service.edit.ServiceEditFragment;

public final class PortfolioClickListener implements View.OnClickListener {
    public final RegistrationPortfolioView view;

    public PortfolioClickListener(RegistrationPortfolioView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        RegistrationPortfolioView.OnAddClickListener listener = this.view.addListener;
        // Precondition: addListener is an ActionCallback whose owner is a ServiceEditFragment, or
        // the casts throw. Request code 1006 goes to pickImage.
        if (listener != null) {
            ServiceEditFragment fragment = (ServiceEditFragment) ((ActionCallback) listener).owner;
            AppUtils.pickImage(fragment, 1006);
        }
    }
}
