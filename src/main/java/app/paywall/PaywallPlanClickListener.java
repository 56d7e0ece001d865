/*
 * Handles two kinds of clicks on the trial paywall fragment, and the kind given at construction
 * picks which one runs. Kind 0 selects the monthly card and deselects the yearly one. Any other
 * kind reads which card is selected and records that plan on the host activity's trial handler. It
 * then asks the repository to load payment methods with a callback bound to that plan, and
 * dismisses the fragment. The selection lives only in the card views, so the two kinds share state
 * through the fragment's binding.
 */
package app.paywall;

import android.view.View;

import androidx.fragment.app.FragmentActivity;


import ru.eldenex.screens.paywall.trial.PaywallTrialActivity;
import ru.eldenex.screens.paywall.trial.TrialFragment;

import salon.paywall.LastLinkCallback;
import salon.paywall.TrialActivator;

import app.api.callbacks.SalonRepository;
import kotlin.jvm.internal.Intrinsics;

public final class PaywallPlanClickListener implements android.view.View.OnClickListener {
    public final TrialFragment fragment;
    /**
     * 0 selects the month card; every other value runs the confirm path.
     */
    public final int kind;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                TrialFragment fragment_monthly = this.fragment;
                TrialFragment.Companion companion = TrialFragment.Companion;
                Intrinsics.checkNotNullParameter(fragment_monthly, "this$0");
                fragment_monthly.getBinding().yearCard.setSelected(false);
                fragment_monthly.getBinding().monthCard.setSelected(true);
                return;
            default:
                TrialFragment fragment = this.fragment;
                TrialFragment.Companion companion_1 = TrialFragment.Companion;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                String str = null;
                if (fragment.getBinding().monthCard.isSelected()) {
                    str = "month";
                }
                // This check runs after the month check, so if both cards were selected the year
                // plan wins.
                if (fragment.getBinding().yearCard.isSelected()) {
                    str = "year";
                }
                // With neither card selected nothing is loaded, but the fragment is still
                // dismissed below.
                if (str != null) {
                    FragmentActivity requestLogRecord = fragment.getActivity();
                    if (requestLogRecord != null) {
                        // The cast requires the fragment to be hosted by PaywallTrialActivity; any
                        // other host throws ClassCastException.
                        TrialActivator trialHandler = ((PaywallTrialActivity) requestLogRecord).trialHandler;
                        // The chosen plan is stored on the handler and also handed to the callback
                        // built next.
                        trialHandler.featureId = str;
                        SalonRepository salonRepository = SalonRepository.getInstance();
                        LastLinkCallback lastLinkCallback = new LastLinkCallback(trialHandler, str);
                        salonRepository.loadPaymentMethods(lastLinkCallback, false);
                    }
                }
                fragment.dismiss();
        }
    }

    public PaywallPlanClickListener(TrialFragment fragment, int kind) {
        this.kind = kind;

        this.fragment = fragment;
    }
}
