package ru.dalvetix.screens.registration.activity;

import androidx.fragment.app.Fragment;


import app.dispatch.BaseOnboardingActivity;
import actions.ActionCallback;
import app.util2.AppUtils;

import events.Checks;

import ru.dalvetix.R;
import ru.dalvetix.model.SyncAction;

import salon.delegate.DelegatingHandler;

import app.convert.RegistrationFragment;
import app.registration.RegistrationPhotoFragment;
import registration.schedule.WeekScheduleFragment;

/**
 * Handles step-change and back events from the registration bus.
 */
public final class RegistrationNavigator extends DelegatingHandler {
    public BaseOnboardingActivity host;
    public int stepCount;

    public final Fragment findFragment(Class<? extends Fragment> clazz) {
        return AppUtils.findFragment(host.getSupportFragmentManager().getFragments(), fragment -> clazz.isInstance(fragment));
    }


    /**
     * Shows the fragment of the step: 0 e-mail and password, 1 name, city, phone and photo, 2 SMS
     * code, 3 master kinds, 4 services, 5 week schedule, 6 cover photo and about. A step outside
     * these is ignored; the step already shown is not created again.
     */
    public final void changeStep(StepChangeEvent event) {
        Fragment fragment;
        switch (event.step) {
            case 0:
                fragment = new registration2.RegistrationFragment();
                break;
            case 1:
                fragment = new app.registration3.RegistrationFragment();
                break;
            case 2:
                fragment = new registration3.RegistrationFragment();
                break;
            case 3:
                fragment = new registration.kinds.RegistrationFragment();
                break;
            case 4:
                fragment = new RegistrationFragment();
                break;
            case 5:
                fragment = new WeekScheduleFragment();
                break;
            case 6:
                fragment = new RegistrationPhotoFragment();
                break;
            default:
                return;
        }
        stepCount = event.step;
        if (findFragment(fragment.getClass()) != null) {
            return;
        }
        host.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, null)
                .commitAllowingStateLoss();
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
