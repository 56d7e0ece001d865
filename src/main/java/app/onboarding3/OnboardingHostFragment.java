/*
 * Walks a survey's settings group one enabled item at a time inside a child container.
 * pageState.position is the only record of where the user is. goToNextStep and previousStep move
 * it past unchecked entries, and showStep swaps in a fresh OnboardingAnswersFragment that reads
 * the item at that position. At either end the position is restored, and the
 * RegistrationFlowController held as the state holder's value gets startRegistration or
 * handleBack. pageState stays null until the state holder first delivers, so navigation calls must
 * come after that.
 */
package app.onboarding3;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.analytics.Analytics;
import registration.flow.RegistrationFlowController;
import gesture.SwipeTouchListener;
import app.onboarding2.OnboardingFragment;
import app.master.profile.ProfileSettings;

import ru.dalvetix.R;

/**
 * Hosts question steps in fragment_host. pageState.position indexes items, and any step whose
 * checked flag is false is skipped.
 */
public abstract class OnboardingHostFragment extends OnboardingFragment {

    public ProfileSettings.SettingsGroup pageState;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_host;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The answers to show are the survey's shared state; the first answered question comes
        // first.
        getStateHolder().observe(controller -> {
            pageState = controller.state.settingsGroup;
            // Starting at -1 lets the pre-increment in goToNextStep test index 0 first. With
            // checked = [false, true, true] the first shown item is index 1, and with none checked
            // the flow goes straight to startRegistration.
            pageState.position = -1;
            goToNextStep();
        });

        final View host = view.findViewById(R.id.fragment_host);
        host.setOnTouchListener(new SwipeTouchListener(getActivity()) {
        });
    }

    @Override
    public final boolean allowsBack() {
        // previousStep moves the position as a side effect, so it is put back here and
        // navigateBack repeats the move; the net effect is one step back.
        int index = pageState.position;
        if (previousStep() != null) {
            pageState.position = index;
            return navigateBack();
        }
        // At the first enabled item back is not consumed here, and handleBack is not called from
        // this path.
        return false;
    }

    public final boolean navigateBack() {
        int index = pageState.position;
        ProfileSettings.SettingsItem item = previousStep();
        if (item == null) {
            // previousStep leaves the position at -1 when it finds nothing; restoring it keeps the
            // current item as the shown one.
            pageState.position = index;
            // если предыдущего вопроса нет, вызываем обработчик возврата

            final Object flowController = getStateHolder().value;
            if (flowController != null) {
                ((RegistrationFlowController) flowController).handleBack();
            }

            return false;
        }

        // показываем навигацию к предыдущему фрагменту
        showStep(false);
        return true;
    }


    public final void showStep(boolean forward) {

        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // Forward slides the new step in from the right and the old one out to the left; backward
        // mirrors this. No back stack entry is added, so step history lives only in
        // pageState.position.
        int animRight = forward ? R.anim.slide_out_left : R.anim.slide_out_right;
        int animLeft = forward ? R.anim.slide_in_right : R.anim.slide_in_left;
        ft.setCustomAnimations(animLeft, animRight, 0, 0);
        OnboardingAnswersFragment fragment = new OnboardingAnswersFragment();
        ft.replace(R.id.fragment_host, fragment, null);
        // commit() is asynchronous, and the new fragment reads the position only when its own
        // observer fires, so it sees whatever position is current then.
        ft.commit();
    }

    public final void goToNextStep() {
        int index = pageState.position;
        // пропускаем отключённые вопросы
        while (++pageState.position < pageState.items.size() && !pageState.checked.get(pageState.position));

        ProfileSettings.SettingsItem item = null;
        if (pageState.position < pageState.items.size()) {
            item = pageState.items.get(pageState.position);
        }
        if (item == null) {
            // Restoring keeps the position on the last shown item, so a later back still starts
            // from there.
            pageState.position = index;

            // send analytics event
            if(this instanceof OnboardingSpecFragment) {
                Analytics.AnalyticsEvent.OnBoardingSpecFinal.send();
            }
            else {
                Analytics.AnalyticsEvent.OnBoardingSalonFinal.send();
            }
            // если следующего вопроса нет, вызываем обработчик завершения
            final Object flowController = getStateHolder().value;
            if (flowController != null) {
                ((RegistrationFlowController) flowController).startRegistration();
            }
        } else {
            showStep(true);
        }
    }

    /**
     * Moves the position down to the nearest checked index and returns its item. It returns null
     * with the position left at -1, which callers undo.
     */
    public final ProfileSettings.SettingsItem previousStep() {
        while (--pageState.position >= 0 && !pageState.checked.get(pageState.position));
        if (pageState.position < 0) return null;
        return pageState.items.get(pageState.position);
    }
}
