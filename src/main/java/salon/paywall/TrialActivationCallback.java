/*
 * Final step of trial activation: after the master profile reloads, shows the trial activated
 * toast and runs the owner's onActivated action. A failed reload does nothing, so onActivated is
 * not run.
 */
package salon.paywall;

import android.content.Context;
import android.widget.Toast;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;

public final class TrialActivationCallback implements Callback {
    public final TrialActivator owner;

    @Override
    public final void success(Object obj, Response response) {
        Context context;
        context = owner.activity;
        Toast.makeText(context, context.getString(R.string.paywall_tariff_trial_activated), Toast.LENGTH_SHORT).show();
        owner.onActivated.invoke();
    }

    @Override
    public final void failure(RetrofitError error) {
    }

    public TrialActivationCallback(TrialActivator trialactivator) {
        owner = trialactivator;
    }
}
