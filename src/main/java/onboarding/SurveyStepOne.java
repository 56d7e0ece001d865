/*
 * First survey step, at onboarding index 3; finishing it jumps the flow to progress 6.
 */
package onboarding;

public class SurveyStepOne extends OnboardingSurveyFragment {

    @Override
    public final int getMaxProgress() {
        return 6;
    }

    @Override
    public final int getStepIndex() {
        return 3;
    }
}
