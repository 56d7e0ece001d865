/*
 * Runs when the user confirms deleting an employee. It reads the id of the profile's master, turns
 * on the loading state and calls deleteEmployee with that id and the repository session key.
 * MasterDeleteCallback receives the repository, the id and an inner callback that closes the
 * activity on success if the fragment is still attached.
 */
package app.employee;

import android.content.DialogInterface;

import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.api.callbacks.MasterDeleteCallback;
import app.api.callbacks.SalonRepository;

import trust.ApiProvider;

public final class DeleteEmployeeListener implements DialogInterface.OnClickListener {
    public final EmployeeProfileFragment profile;

    public DeleteEmployeeListener(EmployeeProfileFragment employeeProfileFragment) {
        this.profile = employeeProfileFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        SalonRepository instance = SalonRepository.getInstance();
        // The profile only shows its delete button for an existing master, so master is set when
        // this runs.
        final int id = this.profile.master.id;
        final Callback finishCallback = new Callback<Object>() {
            @Override
            public final void failure(RetrofitError retrofitError) {
            }

            @Override
            public final void success(Object obj, Response response) {
                if (DeleteEmployeeListener.this.profile.getActivity() != null) {
                    DeleteEmployeeListener.this.profile.getActivity().finish();
                }
            }
        };
        AppUtils.setLoading(true);
        ApiProvider.getApi().deleteEmployee(id, instance.getSessionKey(), new MasterDeleteCallback(instance, id, finishCallback));
    }
}
