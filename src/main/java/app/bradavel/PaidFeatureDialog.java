/*
 * Dialog fragment telling the user a feature is paid, offering a web page for it. show() adds the
 * fragment with the feature id and cancelable flag as arguments, and onCreateDialog builds the
 * message from the cached feature data and installs the button listeners. While attached, the
 * dialog is published in the static current field and registered on EventBus, so a FeaturesHolder
 * event dismisses it once the feature is allowed. Each resume after the first asks the server for
 * the paid status again.
 */
package app.bradavel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import java.util.AbstractMap;

import app.api.callbacks.SalonRepository;
import app.connection.ConnectionManager;
import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.BradaVel;
import de.greenrobot.event.EventBus;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

public class PaidFeatureDialog extends DialogFragment {

    private static final String ARG_FEATURE_ID = "PaidFeatureDialogFragment.ARG_FEATURE_ID";
    private static final String ARG_CANCELLABLE = "PaidFeatureDialogFragment.ARG_CANCELLABLE";

    /**
     * Set in onAttach and cleared in onDetach. If several instances attach, the latest attach
     * wins, and any detach clears the field.
     */
    public static PaidFeatureDialog current;

    /**
     * Lets onResume skip the request on the first resume after creation. Later resumes, such as
     * after returning from WebViewActivity, refresh the status.
     */
    public boolean firstResume = true;

    /**
     * Shows the dialog unless offline mode is required.
     */
    public static void show(FragmentManager fm, String featureId, boolean cancelable) {
        if (!ConnectionManager.instance.isOfflineRequired()) {
            PaidFeatureDialog dialog = new PaidFeatureDialog();
            // The arguments bundle comes back after the fragment is recreated, so getFeatureId and
            // onCreateDialog read from it rather than from fields.
            Bundle args = new Bundle();
            args.putString(ARG_FEATURE_ID, featureId);
            args.putBoolean(ARG_CANCELLABLE, cancelable);
            dialog.setCancelable(cancelable);
            dialog.setArguments(args);

            FragmentTransaction fragTransaction = fm.beginTransaction();
            // Container id 0 adds the fragment with no view container, since a dialog fragment
            // draws its own window. commitAllowingStateLoss lets show() run after state is saved.
            fragTransaction.add(0, dialog, "PaidFeatureDialogFragment");
            fragTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), 5)
                .setTitle(getString(R.string.paid_features_dialog_title));

        String featureId = getFeatureId();
        // Reads the static cache rather than calling loadFeatures. If nothing has loaded the map
        // yet, the title part is empty.
        AbstractMap features = BradaVelManager.cache;
        String titleRef;
        if (features != null && features.get(featureId) != null) {
            BradaVel.Feature feature = (BradaVel.Feature) features.get(featureId);
            // For example, a pack title "Pro" with title "SMS" yields "Pro", while an empty or
            // null pack title yields "SMS".
            titleRef = !TextUtils.isEmpty(feature.suggested_pack_title) ? feature.suggested_pack_title : feature.title;
        } else {
            titleRef = "";
        }
        // The chosen title fills the message resource's format argument.
        String featureTitle = getString(R.string.paid_features_dialog_message, titleRef);
        builder.setMessage(featureTitle)
            .setCancelable(getArguments().getBoolean(ARG_CANCELLABLE))
            .setPositiveButton(R.string.alert_dialog_ok, new OkClickListener())
            .setNegativeButton(R.string.cancel, new CancelClickListener());
        final AlertDialog alert = builder.create();

        // The positive button opens the feature's web page via WebsiteClickListener, taking the
        // place of the builder's OkClickListener.
        View.OnClickListener siteClickListener = new WebsiteClickListener(this);
        View.OnClickListener negClickListener;
        // For access_to_account, the negative button becomes logout plus onboarding. Every other
        // feature simply dismisses.
        if ("access_to_account".equals(getFeatureId())) {
            negClickListener = new OnboardingClickListener(this);
        } else {
            negClickListener = new DismissClickListener(alert);
        }

        alert.show();
        // The button listeners are replaced after show(), so a click no longer dismisses the dialog by itself.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(siteClickListener);
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(negClickListener);

        return alert;
    }

    /**
     * Throws NullPointerException when no arguments were set, as for an instance not created
     * through show().
     */
    public final String getFeatureId() {
        return getArguments().getString(ARG_FEATURE_ID);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        current = this;
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onDetach() {
        current = null;
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /**
     * EventBus calls this on the main thread for each posted FeaturesHolder. While the feature is
     * still denied, the dialog stays. Allowing state loss lets the dismiss work after
     * onSaveInstanceState.
     */
    public void onEventMainThread(BradaVelManager.FeaturesHolder event) {
        if (BradaVelManager.isFeatureAllowed(getContext(), getFeatureId())) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Calls prepareRequest(false) before the request, as checkFeature does.
        if (!firstResume) {
            AppUtils.prepareRequest(false);
            SalonRepository.getInstance().loadPaidStatus(new BradaVelCallback());
        }
        firstResume = false;
    }

}
