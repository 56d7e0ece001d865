/*
 * Runs a four-question yes/no survey step of onboarding. surveyState.titleRes serves as the
 * current question index into items and checked. onViewCreated binds the views and subscribes a
 * SurveyCallback that stores surveyState and wires the buttons. Answers advance through
 * goToNextQuestion and back steps through allowsBack; after the question at index 3, a second
 * callback decides where onboarding goes.
 */
package onboarding;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import fonts.AppTypefaces;

import ru.dalvetix.R;

import app.onboarding2.OnboardingFragment;

import app.master.profile.ProfileSettings;

public abstract class OnboardingSurveyFragment extends OnboardingFragment {

    public static final int INITIAL_STEP = 0;

    public ProgressBar progressBar;
    public TextView questionText;
    public View yesButton;
    public View noButton;
    public ProfileSettings.SettingsGroup surveyState;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_onboarding2_survey;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        progressBar = view.findViewById(R.id.progress);
        questionText = view.findViewById(R.id.survey_text);
        yesButton = view.findViewById(R.id.survey_yes);
        noButton = view.findViewById(R.id.survey_no);
        // mutate keeps the tint from reaching other users of the same drawable.
        Drawable wrapped = progressBar.getProgressDrawable().mutate();
        wrapped.setColorFilter(0xFF00D3C9, PorterDuff.Mode.SRC_IN);
        progressBar.setProgressDrawable(wrapped);

        applyTypefaceToIds(AppTypefaces.regular, R.id.title);
        applyTypefaceToViews(AppTypefaces.gilroyBold, questionText);

        // surveyState stays null until this callback runs, so showCurrentQuestion and allowsBack
        // depend on it having fired first.
        getStateHolder().subscribe(new SurveyCallback(this, 0));
        super.onViewCreated(view, savedInstanceState);
    }

    public final void showCurrentQuestion() {
        ProfileSettings.SettingsGroup state = surveyState;
        ProfileSettings.SettingsItem item = state.items.get(state.titleRes);
        questionText.setText(item.title);
        questionText.setAlpha(0);
        questionText.animate().alpha(1).setDuration(200).start();
        // Progress is one-based, so index 2 shows 3.
        progressBar.setProgress(surveyState.titleRes + 1);
    }

    @Override
    public int getStepIndex() {
        return 3;
    }

    @Override
    public final boolean allowsBack() {
        int currentQuestion = surveyState.titleRes;
        // Back first walks to the previous question and reports the press as handled. Only at
        // index 0 does it return false.
        if (currentQuestion > 0) {
            surveyState.titleRes = currentQuestion - 1;
            showCurrentQuestion();
            return true;
        }
        return false;
    }

    public abstract int getMaxProgress();

    public final void goToNextQuestion() {
        ProfileSettings.SettingsGroup state = surveyState;
        // Index 3 is the last question, so items needs at least four entries. At that point the
        // index stays at 3 and a finishing callback is subscribed instead.
        if (state.titleRes == 3) {
            getStateHolder().subscribe(new SurveyCallback(this, 1));
        } else {
            state.titleRes++;
            showCurrentQuestion();
        }
    }
}
