/*
 * Final step of the purchase chain: once the current user reloads, it dismisses the paywall dialog
 * and finishes the activity hosting it. If the dialog is no longer attached, only the dismiss
 * happens.
 */
package paywall.confirm;

import android.app.Activity;


import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.User;
import kotlin.jvm.internal.Intrinsics;

public final class DismissCallback implements Callback<User> {
    public final PaywallConfirmDialog dialog;

    public DismissCallback(PaywallConfirmDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * A failed user reload leaves the dialog open and the activity running.
     */
    @Override
    public final void failure(RetrofitError error) {
    }

    @Override
    public final void success(User t, Response response) {
        Intrinsics.checkNotNullParameter(t, "t");
        this.dialog.dismiss();
        // getActivity() is null once the fragment is detached, so finish() is guarded.
        Activity activity = this.dialog.getActivity();
        if(activity != null) {
            activity.finish();
        }
    }
}
