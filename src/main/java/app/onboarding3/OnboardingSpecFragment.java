/*
 * Host flow with step index 6; finishing sends OnBoardingSpecFinal instead.
 */
package app.onboarding3;

public class OnboardingSpecFragment extends OnboardingHostFragment {

    @Override
    public final int getStepIndex() {
        return 6;
    }
}
