/*
 * Fills one onboarding step from its host's shared settings group. When the state holder delivers,
 * it reads the item at the host's current position, puts the item's icon, title, subtitle, value
 * and hint into the layout, and wires the next button. It keeps no position of its own, so the
 * host must set pageState.position before creating it.
 */
package app.onboarding3;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.master.profile.ProfileSettings;

import app.onboarding2.OnboardingFragment;


import ru.dalvetix.R;
import chat.SalonClickListener;

public class OnboardingAnswersFragment extends OnboardingFragment {

    public static final int NONE = 0;

    @Override
    public final int getStepIndex() {
        return NONE;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_onboarding2_answers;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observes the shared state holder once the view exists. The host's current item is the
        // question answered yes; next moves the host on to the next step.
        getStateHolder().observe(controller -> {
            // Works only inside an OnboardingHostFragment; any other parent makes this cast throw
            // ClassCastException.
            ProfileSettings.SettingsGroup state = ((OnboardingHostFragment) getParentFragment()).pageState;
            // goToNextStep or previousStep has already moved the position to a checked index
            // before showStep created this fragment.
            ProfileSettings.SettingsItem item = state.items.get(state.position);
            ((ImageView) view.findViewById(R.id.image)).setImageResource(item.iconRes);
            ((TextView) view.findViewById(R.id.question)).setText(item.title);
            ((TextView) view.findViewById(R.id.title)).setText(item.subtitle);
            ((TextView) view.findViewById(R.id.text)).setText(item.value);
            ((TextView) view.findViewById(R.id.hint)).setText(item.hint);
            setClickListenerById(R.id.next, new SalonClickListener(this, 15));
        });
    }
}
