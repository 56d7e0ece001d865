package ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.connection.ConnectivityAwareActivity;
import salon.paywall.PaywallNavigator;

/**
 * Fragment whose view comes from a holder: createBinding inflates the layout and finds its views,
 * bindViews then wires them. The holder stays in binding for the fragment's lifetime.
 */
public abstract class BindingFragment<B extends BindingHolder> extends ConnectivityAwareActivity {
    public B binding;

    public abstract BindingHolder createBinding(LayoutInflater inflater, ViewGroup container);

    public void bindViews(View view) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = (B) createBinding(inflater, container);
        View root = binding.root;
        bindViews(root);
        return root;
    }

    /**
     * Runs the action when the paid feature is available; otherwise the paywall or the "online
     * only" message takes over and the fallback runs.
     */
    public final void runWithAccess(String feature, Runnable action, Runnable fallback) {
        PaywallNavigator.gate.gateFragment(this, feature, action, fallback);
    }
}
