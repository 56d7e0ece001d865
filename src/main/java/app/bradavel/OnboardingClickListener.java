/*
 * Negative-button action of PaidFeatureDialog for the access_to_account feature. It logs the
 * session out, opens Onboarding2Activity, and finishes the current activity.
 */
package app.bradavel;

import android.content.Intent;
import android.view.View;

import ru.dalvetix.screens.onboarding2.Onboarding2Activity;
import app.api.callbacks.SalonRepository;

public final class OnboardingClickListener implements View.OnClickListener {

    public final PaidFeatureDialog fragment;

    public OnboardingClickListener(PaidFeatureDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Without an attached activity there is nothing to start from or finish, so the click is
        // ignored.
        if (fragment.getActivity() != null) {
            try {
                // A failing logout is only printed, so the user still reaches onboarding.
                SalonRepository.getInstance().logout();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Intent intent = new Intent(fragment.getActivity(), Onboarding2Activity.class);
            // CLEAR_TOP removes activities above an existing Onboarding2Activity in the task
            // instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            fragment.startActivity(intent);
            fragment.getActivity().finish();
        }
    }

}
