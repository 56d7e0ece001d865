package ru.dalvetix.screens.registration.view;

import android.view.View;

import app.util2.AppUtils;
import actions.ActionCallback;
import registration.service.edit.ServiceEditFragment;

public final class PortfolioActionListener implements View.OnClickListener {
    public final RegistrationPortfolioView view;

    public PortfolioActionListener(RegistrationPortfolioView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        RegistrationPortfolioView.OnAddClickListener listener = this.view.addListener;
        // Requires an ActionCallback owned by a ServiceEditFragment, or the casts throw
        // ClassCastException. pickImage receives request code 1006.
        if (listener != null) {
            ServiceEditFragment fragment = (ServiceEditFragment) ((ActionCallback) listener).owner;
            AppUtils.pickImage(fragment, 1006);
        }
    }
}
