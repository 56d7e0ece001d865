/*
 * Supplies the fourth onboarding layout for the base fragment to inflate and style.
 */
package app.onboarding;

import ru.dalvetix.R;

public class OnboardingPage4Fragment extends OnboardingBaseFragment {

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_onboarding_4;
    }
}
