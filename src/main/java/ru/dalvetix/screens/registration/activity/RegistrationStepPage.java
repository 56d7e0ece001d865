/*
 * Builds the registration page around the layout from getLayoutId: a page indicator, the step
 * container and a back button. It subscribes to step changes through a CallbackAdapter.
 */
package ru.dalvetix.screens.registration.activity;

import android.view.View;
import android.widget.FrameLayout;

import app.marketing.base.ActionClickListener;
import app.registration4.RegistrationFlowBase;
import app.ui.CallbackAdapter;

import ru.dalvetix.R;
import ru.dalvetix.view.SimpleCircleIndicator;

public final class RegistrationStepPage extends RegistrationFlowBase {
    public boolean autoScroll = true;
    public SimpleCircleIndicator indicator;
    public View backButton;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_registration_flow;
    }

    public RegistrationStepPage(RegistrationFlowActivity activity) {
        super(activity);

        // view is set by the base constructor, so these lookups must come after super(activity).
        indicator = (SimpleCircleIndicator) view.findViewById(R.id.indicator);
        // The indicator is fixed at five dots whatever step is shown.
        indicator.setPageCount(5);
        FrameLayout container = (FrameLayout) view.findViewById(R.id.container);

        register(RegistrationNavigator.StepChangeEvent.class, new CallbackAdapter(this, 25));
        backButton = view.findViewById(R.id.back);
        backButton.setOnClickListener(new ActionClickListener(this, activity, 3));
    }


}
