/*
 * Hosts the multi-step registration in a single activity whose parts talk through an
 * EventDispatcher. onCreate restores or creates the FlowState, seeding its place from the current
 * master. It builds the page holder and RegistrationNavigator, hooks them to the bus and resets
 * them, then posts the first step. That step comes from the master's progress, from an existing
 * session, or is step 0. Back goes first to any open slide-up dialog, otherwise to the bus as a
 * BackEvent. flowModel survives recreation under one bundle key.
 */
package ru.dalvetix.screens.registration.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.api.callbacks.SalonRepository;
import app.dispatch.ActivityHelper;
import app.dispatch.BaseOnboardingActivity;
import app.dispatch.TaskRunnable;
import app.filter.DispatchFunction;
import app.filter.FlowState;
import app.listeners2.ScheduleResultListener;
import fragments.ServiceSelectors;
import app.ui.base.BaseSlideUpDialogFragment;
import app.util2.AppUtils;

import event.routing.EventDispatcher;
import event.routing.EventHandlerModule;

import java.util.ArrayList;

import helpers.QueryBuilder;

import tasks.UiActionTask;

import app.lifecycle.Resettable;

import ru.dalvetix.SalonApp;
import ru.dalvetix.model.GlobalData;

public class RegistrationFlowActivity extends BaseOnboardingActivity {

    public static final int DEFAULT_STEP = 0;
    public EventDispatcher eventBus = new EventDispatcher();
    public ArrayList<Resettable> plugins = new ArrayList<>();
    public RegistrationStepPage pageHolder;
    public FlowState flowModel;

    public static void start(Activity activity) {
        QueryBuilder.launch(activity, RegistrationFlowActivity.class);
    }

    /**
     * True when the back stack is empty or its bottom entry is not named "SlideUp".
     */
    public final boolean isNotSlideUp() {
        int size = getSupportFragmentManager().getBackStackEntryCount();
        return size <= 0 ||
                !"SlideUp".equals(getSupportFragmentManager().getBackStackEntryAt(0).getName());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyDefaults();
        // A fresh model is made when there is no saved state or the key is absent.
        if (savedInstanceState == null || !savedInstanceState.containsKey("RegistrationFlowActivity.MODEL")) {
            flowModel = new FlowState();
            if (GlobalData.getInstance().getCurrentMaster() != null) {
                flowModel.place = GlobalData.getInstance().getCurrentMaster().place;
            }
        } else {
            flowModel = (FlowState) savedInstanceState.getParcelable("RegistrationFlowActivity.MODEL");
        }
        SalonApp.instance.currentActivity = this;

        pageHolder = new RegistrationStepPage(this);
        plugins.add(pageHolder);
        plugins.add(new RegistrationNavigator(this));
        for (Resettable component : plugins) {
            // A component may be a handler module, a schedule listener, both or neither; each is
            // reset once after it is hooked up.
            if (component instanceof EventHandlerModule) {
                ((EventHandlerModule) component).registerHandlers(eventBus);
            }
            if (component instanceof ScheduleResultListener) {
                eventBus.handlers.add((ScheduleResultListener) component);
            }
            component.reset();
        }
        // The page holder built its view in its constructor, so it can be set as content at once.
        setContentView(pageHolder.view);
        if (GlobalData.getInstance().getCurrentMaster() != null) {
            // Step 1 without a phone, 2 with one. A numeric registration_status overrides this,
            // e.g. "4" gives 4, while "finished" or null throws NumberFormatException and keeps
            // the default.
            int step = TextUtils.isEmpty(GlobalData.getInstance()
                    .getCurrentMaster()
                    .phone) ? 1 : 2;
            try {
                step = Integer.parseInt(GlobalData.getInstance().getCurrentMaster().registration_status);
            } catch (NumberFormatException ignore) {
            }
            // Posting defers the step change until after onCreate returns and the view is
            // attached.
            pageHolder.view.post(new UiActionTask(this, step, 2));
        } else if (SalonRepository.getInstance().hasSession()) {
            pageHolder.view.post(new TaskRunnable(this, 24));
        } else {
            pageHolder.view.post(() -> eventBus.dispatch(new RegistrationNavigator.StepChangeEvent(0)));
        }
    }


    @Override
    public final void onDestroy() {
        SalonApp app = SalonApp.instance;
        if (app.currentActivity == this) {
            app.currentActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        SalonApp.instance.currentActivity = this;
        super.onResume();
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // Font scale is forced to 1.0 so the system font size does not resize the registration
        // layouts.
        Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
        configuration.fontScale = 1.0f;
        newBase = newBase.createConfigurationContext(configuration);
        super.attachBaseContext(newBase);
    }

    @Override
    public final void onBackPressed() {
        boolean handled;
        RegistrationNavigator.BackEvent backEvent;
        if (isNotSlideUp()) {
            eventBus.dispatch(new RegistrationNavigator.BackEvent());
            return;
        }
        // An open registration fragment is looked for first, then the base fragment; the one found
        // is dismissed as a slide-up dialog. If neither is found, Back goes to the bus.
        Fragment registrationFragment = AppUtils.findFragment(getSupportFragmentManager().getFragments(),
                ServiceSelectors.isRegistrationFragment);
        if (registrationFragment == null) {
            registrationFragment = AppUtils.findFragment(getSupportFragmentManager().getFragments(),
                    DispatchFunction.BASE_FRAGMENT);
        }
        if (registrationFragment != null) {
            handled = true;
            ((BaseSlideUpDialogFragment) registrationFragment).dismiss();
        } else {
            handled = false;
        }
        if (!handled) {
            backEvent = new RegistrationNavigator.BackEvent();
            eventBus.dispatch(backEvent);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Read back in onCreate, so the flow keeps its state across rotation and process
        // recreation.
        outState.putParcelable("RegistrationFlowActivity.MODEL", flowModel);
        super.onSaveInstanceState(outState);
    }
}
