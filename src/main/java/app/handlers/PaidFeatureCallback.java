package app.handlers;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import app.rx.Consumer;

import salon.paywall.PaywallNavigator;

/**
 * Handles the answer of a paid-feature check made by PaywallNavigator.FeatureGate. Granted runs
 * onAllowed. Denied runs onDenied and opens the paywall for the feature. Either runnable may be
 * null.
 */
public final class PaidFeatureCallback implements Consumer<Boolean> {
    public final Activity activity;
    public final Runnable onAllowed;
    public final Runnable onDenied;
    public final FragmentManager fragmentManager;
    public final String featureId;

    public PaidFeatureCallback(Activity activity, Runnable onAllowed, Runnable onDenied, FragmentManager fragmentManager, String featureId) {
        this.activity = activity;
        this.onAllowed = onAllowed;
        this.onDenied = onDenied;
        this.fragmentManager = fragmentManager;
        this.featureId = featureId;
    }

    @Override
    public final void call(Boolean granted) {
        if (granted) {
            if (onAllowed != null) {
                onAllowed.run();
            }
            return;
        }
        if (onDenied != null) {
            onDenied.run();
        }
        PaywallNavigator.gate.openPaywall(activity, fragmentManager, featureId);
    }
}
