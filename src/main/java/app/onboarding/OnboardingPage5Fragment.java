/*
 * Last onboarding page. It reuses the base inflation and font styling, then wires two buttons:
 * register opens the registration flow, and login passes the click to a SalonClickListener with
 * code 12.
 */
package app.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import chat.SalonClickListener;

import ru.dalvetix.R;
import ru.dalvetix.screens.registration.activity.RegistrationFlowActivity;

public class OnboardingPage5Fragment extends OnboardingBaseFragment {
    @Override
    public final int getLayoutId() {
        return R.layout.fragment_onboarding_5;
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Calling super first yields the already styled view that the listeners attach to. Both
        // button ids must exist in this layout.
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        // getActivity() is read when the button is tapped, not when the view is created.
        view.findViewById(R.id.register).setOnClickListener(v -> RegistrationFlowActivity.start(getActivity()));

        view.findViewById(R.id.login).setOnClickListener(new SalonClickListener(this, 12));

        return view;
    }
}
