/*
 * Decides whether a paid feature may be used and, when it may not, which paywall to show. The
 * entry points take an activity or a fragment, pick a fragment manager from it and call
 * checkFeature. checkFeature asks BradaVelManager online through PaidFeatureCallback or, when
 * offline use is required, decides locally. openPaywall chooses between a paid feature dialog, the
 * trial screen and the main paywall screen, based on the current master's tariff and trial flags.
 */
package salon.paywall;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.bradavel.PaidFeatureDialog;
import app.bradavel.BradaVelManager;
import app.handlers.PaidFeatureCallback;
import app.connection.ConnectionManager;

import payment.PaymentHost;

import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterSettings;
import ru.eldenex.screens.paywall.main.PaywallMainActivity;
import ru.eldenex.screens.paywall.trial.PaywallTrialActivity;
import de.greenrobot.event.EventBus;

public final class PaywallNavigator {

    /**
     * Shared instance used by the static helpers and by FeatureCheckCallback.
     */
    public static final FeatureGate gate = new FeatureGate();

    public static final void gateActivity(FragmentActivity fragmentactivity, String s, Runnable runnable, Runnable runnable1) {
        gate.gateActivityFeature(fragmentactivity, s, runnable, runnable1);
    }

    /**
     * Employer checks go through FeatureCheckCallback rather than checkFeature, so there is no
     * offline branch; the callback opens the paywall itself when access is refused.
     */
    public static final void gateEmployerFeature(Fragment fragment, Runnable runnable) {
        FragmentActivity fragmentactivity = fragment.getActivity();
        FeatureCheckCallback callback = new FeatureCheckCallback(fragment, runnable);
        BradaVelManager.checkFeature(fragmentactivity, "can_be_employer", callback);
    }

    public static final class FeatureGate {

        public final void gateActivityFeature(FragmentActivity fragmentactivity, String s, Runnable runnable, Runnable runnable1) {
            FragmentManager fragmentmanager = fragmentactivity.getSupportFragmentManager();
            FragmentManager fragmentmanager1 = fragmentmanager;
            this.checkFeature(fragmentactivity, fragmentmanager1, s, runnable, runnable1);
        }

        public final void gateFragment(Fragment fragment, String s, Runnable runnable, Runnable runnable1) {
            // Without an attached activity the request is dropped silently, and neither runnable
            // runs.
            if(fragment.getActivity()!=null &&
                    fragment.isAdded()){
                // A fragment whose state is already saved is skipped as well, so no dialog is
                // opened on it afterwards.
                if(fragment.isStateSaved())
                    return;
                FragmentActivity fragmentactivity = fragment.getActivity();

                FragmentManager fragmentmanager = fragment.getChildFragmentManager();

                FragmentManager fragmentmanager1 = fragmentmanager;
                this.checkFeature(fragmentactivity, fragmentmanager1, s, runnable, runnable1);
            }
        }

        public final void gateContactGroups(Fragment fragment, Runnable runnable) {
            this.gateFragment(fragment, "contact_groups", runnable, null);
        }

        public final void openPaywall(Activity activity, FragmentManager fragmentmanager, String s) {
            boolean flag;
            // flag is true only for a basic tariff whose settings exist and mark a trial. Every
            // other case, including null settings, shows the paid feature dialog instead of
            // opening a screen.
            if(GlobalData.getInstance().getCurrentMaster().getTariff() == Master.Tariff.basic) {
                MasterSettings mastersettings = GlobalData.getInstance().getCurrentMaster().masterSettings;

                if(mastersettings != null && mastersettings.is_trial) {
                    flag = true;

                } else {
                    flag = false;
                }
            }
            else{
                flag = false;
            }

            if(!flag) {

                PaidFeatureDialog.show(fragmentmanager, s, true);
                return;
            }

            // For trial masters, is_can_trial_enable picks the screen: true opens the trial screen
            // and false opens the main paywall.
            if(GlobalData.getInstance().getCurrentMaster() != null) {
                Master master = GlobalData.getInstance().getCurrentMaster();

                flag = master.is_can_trial_enable;
            }
            else{

                flag = true;
            }

            if(flag) {
                // Removing the sticky BooleanFlag event first means a flag posted earlier is not
                // handed to subscribers that register afterwards.
                EventBus.getDefault().removeStickyEvent(PaymentHost.BooleanFlag.class);
                activity.startActivity(new Intent(activity, PaywallTrialActivity.class));
            } else {
                activity.startActivity(new Intent(activity, PaywallMainActivity.class));
            }
            return;
        }

        /**
         * The first runnable runs when the feature is allowed and the second when it is refused;
         * either may be null. Online, the outcome arrives later through PaidFeatureCallback.
         */
        public final void checkFeature(Activity activity, FragmentManager fragmentmanager, String s, Runnable runnable, Runnable runnable1) {
            if(!ConnectionManager.instance.isOfflineRequired()){
                PaidFeatureCallback callback = new PaidFeatureCallback(activity, runnable, runnable1, fragmentmanager, s);
                BradaVelManager.checkFeature(activity, s, callback);
                return;
            }
            // Offline, only the locally stored permission decides, and a refusal also shows the
            // available online only toast.
            if(ConnectionManager.instance.isOfflineRequired() && BradaVelManager.isFeatureAllowed(activity, s)){
                if(runnable != null)
                    runnable.run();
            } else{
                if(runnable1 != null)
                    runnable1.run();
                AppUtils.showToast(activity, R.string.available_online_only);
                return;
            }

        }
    }
}
