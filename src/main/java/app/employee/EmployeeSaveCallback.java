/*
 * Handles the server reply to saving an employee profile. When the shared flag shows the master
 * was created by this save, it loads work slots and fixed slots for the returned master. Then, if
 * the fragment is still attached, it returns RESULT_OK with the master id under
 * EmployeeProfileFragment.EXTRA_MASTER_ID and closes the activity.
 */
package app.employee;

import android.app.Activity;
import android.content.Intent;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Master;

import app.api.callbacks.SalonRepository;

public final class EmployeeSaveCallback implements Callback<Master> {
    public final EmployeeProfileFragment profile;
    /**
     * A one-element array filled in by the profile before the request; it is true only when the
     * save creates a new master.
     */
    public final boolean[] slotsUpdated;

    public EmployeeSaveCallback(EmployeeProfileFragment employeeProfileFragment, boolean[] slotsUpdated) {
        this.profile = employeeProfileFragment;
        this.slotsUpdated = slotsUpdated;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
    }

    @Override
    public final void success(Master master, Response response) {
        if (this.slotsUpdated[0]) {
            SalonRepository.getInstance().loadWorkSlotsFor(master, new WorkSlotsRefreshCallback());
            SalonRepository.getInstance().getFixedSlots(master, new FixedSlotsRefreshCallback());
        }
        if (this.profile.getActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra(EmployeeProfileFragment.EXTRA_MASTER_ID, master.id);
            // The caller gets the saved master id.
            this.profile.getActivity().setResult(Activity.RESULT_OK, intent);
            this.profile.getActivity().finish();
        }
    }
}
