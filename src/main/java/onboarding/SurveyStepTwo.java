/*
 * Second survey step, at onboarding index 4; finishing it jumps the flow to progress 7.
 */
package onboarding;

public class SurveyStepTwo extends OnboardingSurveyFragment {
    @Override
    public final int getMaxProgress() {
        return 7;
    }

    @Override
    public final int getStepIndex() {
        return 4;
    }
}
