/*
 * Activates a trial and then runs an action supplied by the caller. Given a feature, activateTrial
 * asks the server to start a trial for it and then reloads the master's profile through
 * TrialActivationCallback. Given null, it only reloads the profile. On both paths the toast and
 * onActivated follow a successful reload, and failures are silent.
 */
package salon.paywall;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import app.util2.AppUtils;

import payment.PaymentHost;

import trust.ApiProvider;

import app.api.callbacks.ErrorDialogCallback;
import app.api.callbacks.SalonRepository;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.api.SalonsAPI;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class TrialActivator {
    public final Activity activity;    public final PaymentHost paymentFlow;    public String featureId;
    public Function0<Unit> onActivated;

    public TrialActivator(Activity activity1, Function0<Unit> action) {
        activity = activity1;
        onActivated = action;
        // The PaymentHost is built here for LastLinkCallback, which uses its activity and target
        // screen to open card payment.
        paymentFlow = new PaymentHost(activity1);
    }

    public final void activateTrial(String feature) {
        Callback callback;
        ErrorDialogCallback errorcallback;
        // A null feature skips the start request; a successful reload alone triggers the toast and
        // the action.
        if (feature == null) {
            SalonRepository.getInstance().loadMe(new Callback() {

                @Override
                public final void success(Object o, Response response) {
                    Context context = activity;

                    Toast.makeText(context, context.getString(R.string.paywall_tariff_trial_activated), Toast.LENGTH_SHORT).show();
                    onActivated.invoke();
                }

                @Override
                public final void failure(RetrofitError e) {
                }
            }, false);
        } else {
            SalonRepository repository = SalonRepository.getInstance();
            callback = new Callback<Object>() {
                @Override
                public final void failure(RetrofitError e) {
                }

                @Override
                public final void success(Object o, Response response) {
                    SalonRepository.getInstance().loadMe(new TrialActivationCallback(TrialActivator.this), false);
                }
            };
            // Progress is shown before the request, and nothing in this class hides it again.
            AppUtils.setProgressVisible(true);
            SalonsAPI api = ApiProvider.get();
            errorcallback = new ErrorDialogCallback(callback);
            api.startMasterTrial(repository.getSessionKey(), feature, errorcallback);
        }
    }
}
