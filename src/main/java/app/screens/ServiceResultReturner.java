/*
 * Runnable that hides the progress indicator and, if the fragment is still attached, notifies a
 * ServiceActivity host, returns the saved service as an OK result and finishes the activity.
 */
package app.screens;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

import app.util2.AppUtils;
import ru.dalvetix.screens.ServiceActivity;

public final class ServiceResultReturner implements Runnable {
    public final ServiceCreateFragment fragment;

    @Override
    public final void run() {
        // Progress is cleared whether or not the result can be delivered.
        AppUtils.showProgress(false);
        if (fragment.getActivity() != null) {
            if (fragment.getActivity() instanceof ServiceActivity) {
                ((ServiceActivity) fragment.getActivity()).onServiceSaved();
            }
            Intent intent = new Intent();
            // The service travels as a Serializable extra under the key "service", and the cast
            // throws if the service object is not Serializable.
            intent.putExtra("service", (Serializable) fragment.serviceHolder.getService());
            fragment.getActivity().setResult(Activity.RESULT_OK, intent);
            fragment.getActivity().finish();
        }
    }

    public ServiceResultReturner(final ServiceCreateFragment fragment) {
        this.fragment = fragment;
    }
}
