/*
 * Host flow with step index 7; finishing sends OnBoardingSalonFinal.
 */
package app.onboarding3;

public class OnboardingSalonFragment extends OnboardingHostFragment {

    @Override
    public final int getStepIndex() {
        return 7;
    }

}
