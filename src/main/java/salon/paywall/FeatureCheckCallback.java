/*
 * Receives the Boolean result of the employer feature check. It either runs the granted action or
 * opens the paywall for that feature through the fragment's child fragment manager. Nothing
 * happens once the fragment is no longer resumed, so a late answer does not act on a screen that
 * is not in the foreground.
 */
package salon.paywall;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.rx.Consumer;

public final class FeatureCheckCallback implements Consumer {
    public final Fragment fragment;    public final Runnable onGranted;

    @Override
    public final void call(Object obj) {
        PaywallNavigator.FeatureGate featuregate;
        Fragment fragment = FeatureCheckCallback.this.fragment;
        Runnable runnable = onGranted;
        String featureId = this.featureId;
        // The value must be a Boolean; a null result throws NullPointerException on unboxing.
        boolean granted = ((Boolean)obj).booleanValue();
        FragmentActivity fragmentactivity = fragment.getActivity();
        if(!fragment.isResumed())
            return;
        if(granted) {
            // onGranted may be null, and a grant then does nothing.
            if(runnable != null)
                runnable.run();
            return;
        }
        featuregate = PaywallNavigator.gate;
        FragmentManager fragmentmanager;
        FragmentActivity fragmentactivity1 = fragmentactivity;
        fragmentmanager = fragment.getChildFragmentManager();
        FragmentManager fragmentmanager1 = fragmentmanager;
        featuregate.openPaywall(fragmentactivity1, fragmentmanager1, featureId);
        return;
    }

    public final String featureId;

    public FeatureCheckCallback(Fragment fragment1, Runnable runnable) {
        fragment = fragment1;
        onGranted = runnable;
        featureId = "can_be_employer";
    }
}
