package ru.dalvetix.screens.registration.activity;

import androidx.fragment.app.Fragment;


import app.dispatch.BaseOnboardingActivity;
import actions.ActionCallback;
import app.util2.AppUtils;

import validation.Checks;

import ru.dalvetix.model.SyncAction;

import salon.delegate.DelegatingHandler;

/**
 * Handles step-change and back events from the registration bus.
 */
public final class RegistrationNavigator extends DelegatingHandler {
    public BaseOnboardingActivity host;
    public int stepCount;

    public final Fragment findFragment(Class<? extends Fragment> clazz) {
        return AppUtils.findFragment(host.getSupportFragmentManager().getFragments(), fragment -> clazz.isInstance(fragment));
    }


    public RegistrationNavigator(BaseOnboardingActivity host) {
        super(0);
        this.host = host;
        // Handlers are registered in the constructor, so they exist as soon as the activity adds
        // this plugin.
        register(StepChangeEvent.class, new ActionCallback(this, 24));
        register(BackEvent.class, new SyncAction(this, host, 1));
    }

    public static final class BackEvent extends Checks {
    }

    public static final class StepChangeEvent extends Checks {
        public int step;

        public StepChangeEvent(int step) {
            this.step = step;
        }
    }
}
