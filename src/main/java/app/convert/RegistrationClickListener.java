/*
 * On click, sets the current master's registration status to "5" and sends the update. A
 * successful reply logs an analytics event and tells the owning flow to switch to step 5.
 */
package app.convert;

import android.view.View;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.analytics.Analytics;
import app.api.callbacks.SalonRepository;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.registration.activity.RegistrationNavigator;

public final class RegistrationClickListener implements View.OnClickListener {
    /**
     * Navigation is reached through this owner's own owner, which receives the step change event.
     */
    public final ServicesStep.MasterKindsCallback owner;

    @Override
    public void onClick(View v) {
        // Requires a current master in GlobalData; a null master would fail on the next line.
        final Master master = GlobalData.getInstance().getCurrentMaster();
        // Status is set locally before the request. On failure the previous status is restored
        // locally and no navigation happens.
        final String previousStatus = master.registration_status;
        master.registration_status = "5";
        SalonRepository.getInstance().updateMaster(master, new Callback<Object>() {
            @Override
            public final void success(Object o, Response response) {
                Analytics.AnalyticsEvent.Registration5Step.send();
                // The step number matches the status value written before the request.
                RegistrationClickListener.this.owner.owner.notifyListener(new RegistrationNavigator.StepChangeEvent(5));
            }

            @Override
            public final void failure(RetrofitError error) {
                master.registration_status = previousStatus;
            }
        });
    }

    public RegistrationClickListener(ServicesStep.MasterKindsCallback owner) {
        this.owner = owner;
    }
}
