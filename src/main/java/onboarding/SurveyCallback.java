/*
 * Handles the survey fragment's state-holder updates in two modes chosen by kind. Kind 0 takes the
 * survey state from the flow controller, shows the current question and wires the yes and no
 * buttons. Any other kind ends the survey: it either jumps the flow to the subclass's max progress
 * or starts registration.
 */
package onboarding;


import app.callbacks.ClickDispatcher;

import app.util2.AppUtils;

import app.transition.DispatchFunction;

import app.rx.Consumer;

import registration.flow.RegistrationFlowController;
import app.master.profile.ProfileSettings;

public final class SurveyCallback implements Consumer {

    public final int kind;
    public final OnboardingSurveyFragment fragment;

    public SurveyCallback(OnboardingSurveyFragment fragment, int kind) {

        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void call(Object _param) {

        switch (kind) {
            case 0: {

                RegistrationFlowController param = (RegistrationFlowController) _param;
                fragment.surveyState = param.state.settingsGroup;
                fragment.showCurrentQuestion();

                fragment.setDebouncedClick(fragment.yesButton, new ClickDispatcher(fragment, 16));
                fragment.setDebouncedClick(fragment.noButton, v -> {
                    // A "no" answer is recorded as false; the flow then moves on as for "yes".
                    ProfileSettings.SettingsGroup answerParser = fragment.surveyState;
                    // checked must already have an entry at the current index, because List.set
                    // throws otherwise.
                    answerParser.checked.set(answerParser.titleRes, Boolean.FALSE);
                    fragment.goToNextQuestion();
                });

                break;
            }
            default: {

                RegistrationFlowController param = (RegistrationFlowController) _param;
                // The answers are combined with booleanOrCombiner, with false as the fallback, and
                // the result picks the branch below.
                boolean shouldFinishOnboarding = AppUtils.valueOrDefault(fragment.surveyState.checked, DispatchFunction.booleanOrCombiner, Boolean.FALSE);
                if (shouldFinishOnboarding) {
                    param.setState(fragment.getMaxProgress());
                } else {
                    param.startRegistration();
                }
                break;
            }
        }
    }
}
