/*
 * Dialog click handler that asks the server to recover a password for the phone stored in the
 * fields map, after normalizing it with AppUtils.normalizePhone. On success it passes an
 * ActionDispatcher to runOnUi of the repository's current activity.
 */
package app.api.callbacks;

import android.content.DialogInterface;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.inputcontent.ActionDispatcher;
import app.util2.AppUtils;

public final class PhoneLookupClickListener implements DialogInterface.OnClickListener {
    public final MasterErrorCallback masterErrorCallback;
    public final Map fields;

    public PhoneLookupClickListener(MasterErrorCallback masterErrorCallback, Map fields) {
        this.masterErrorCallback = masterErrorCallback;
        this.fields = fields;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        // The map must hold a String under "phone"; any other value type throws
        // ClassCastException.
        SalonRepository.getInstance().recoverPassword(AppUtils.normalizePhone((String) this.fields.get("phone")), new Callback<Object>() {
            @Override
            public void success(Object success, Response response) {
                SalonRepository repository = PhoneLookupClickListener.this.masterErrorCallback.request;
                repository.getCurrentActivity().runOnUi(new ActionDispatcher(this, 10));
            }

            // Failure is ignored: no message is shown and nothing is dispatched.
            @Override
            public void failure(RetrofitError retrofitError) {
            }
        });
    }
}
