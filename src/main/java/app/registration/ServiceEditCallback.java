/*
 * Retrofit callback for saving the edited description. On success it reports RESULT_OK to the
 * visible fragment through onActivityResult, using the dialog's target request code, and then
 * dismisses the dialog.
 */
package app.registration;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class ServiceEditCallback implements Callback
{
    public final EditServiceDescriptionFragment dialog;

    public ServiceEditCallback(EditServiceDescriptionFragment dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void success(Object master, Response response)
    {
        Fragment fragment = dialog.findVisibleFragment();

        if(fragment != null)
        {
            // The data intent is null, so the receiving fragment cannot read any result from it.
            fragment.onActivityResult(dialog.getTargetRequestCode(), Activity.RESULT_OK, null);
        }

        // The dialog is dismissed even when no visible fragment is found. On failure nothing runs,
        // so the dialog stays open.
        dialog.dismiss();
    }

    @Override
    public final void failure(RetrofitError retrofitError)
    {
    }
}
