/*
 * Handles the server's answer to adding an existing employee. On success it asks for work slots
 * and fixed slots when the returned master has none. It then closes the activity if the fragment
 * is still attached; only success closes it.
 */
package app.employee;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Master;

import app.api.callbacks.SalonRepository;

public final class AddMasterCallback implements Callback<Master> {
    public final AddExistingEmployeeFragment fragment;

    public AddMasterCallback(AddExistingEmployeeFragment addExistingEmployeeFragment) {
        this.fragment = addExistingEmployeeFragment;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
    }

    @Override
    public final void success(Master master, Response response) {
        // Slot loading starts only when workSlots is null, and both requests report to callbacks
        // with empty bodies.
        if (master.workSlots == null) {
            SalonRepository.getInstance().loadWorkSlotsFor(master, new WorkSlotsCallback());
            SalonRepository.getInstance().getFixedSlots(master, new FixedSlotsCallback());
        }
        if (this.fragment.getActivity() != null) {
            this.fragment.getActivity().finish();
        }
    }
}
