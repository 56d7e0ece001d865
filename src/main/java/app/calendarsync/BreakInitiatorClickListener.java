/*
 * Handles a tap in a dialog of break-initiator choices. The tapped index picks a
 * Master.BreakInitiator from the list, and its string form is sent as the master's
 * timebreak_initiator field through SalonRepository. When the update succeeds, the activity's
 * sessionsView shows the label of the initiator.
 */
package app.calendarsync;

import android.content.DialogInterface;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.api.callbacks.SalonRepository;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.schedule.AfterSessionBreakActivity;

public final class BreakInitiatorClickListener implements DialogInterface.OnClickListener {
    public final AfterSessionBreakActivity activity;
    public final ArrayList list;

    public BreakInitiatorClickListener(AfterSessionBreakActivity activity, ArrayList list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public final void onClick(DialogInterface di, int i) {
        // Dismissed before the request starts, so the dialog closes whether or not the update
        // succeeds.
        di.dismiss();
        // i must be a valid index into list, and each entry must be a Master.BreakInitiator, or
        // the cast throws.
        SalonRepository.getInstance().updateMasterField("timebreak_initiator", ((Master.BreakInitiator) list.get(i)).toString(), new Callback() {
            @Override
            public final void success(Object o, Response response) {
                Master master = (Master) o;
                // The label comes from GlobalData's current master rather than from the returned
                // object, so it shows whatever GlobalData holds when the response arrives.
                BreakInitiatorClickListener.this.activity.sessionsView.setText(GlobalData.getInstance().getCurrentMaster().timebreak_initiator.getLabel(BreakInitiatorClickListener.this.activity));
            }

            @Override
            public final void failure(RetrofitError e) {}
        });
    }
}
