package app.onboarding3;

import android.os.Bundle;
import android.view.View;

import app.onboarding2.OnboardingFragment;


import ru.dalvetix.R;
import chat.SalonClickListener;

/**
 * The step content that OnboardingHostFragment places in fragment_host for every step.
 */
public class OnboardingAnswersFragment extends OnboardingFragment {

    private static final int NONE = 0;

    @Override
    public final int getStepIndex() {
        // This fragment has no step number of its own.
        return NONE;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_onboarding2_answers;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observes the shared state holder once the view exists.
        // Once the flow state is there, a tap on the answers moves the host on to the next step.
        getStateHolder().observe(controller -> view.setOnClickListener(new SalonClickListener(this, 15)));
    }
}
