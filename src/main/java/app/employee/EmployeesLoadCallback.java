/*
 * Receives the employee list loaded for the salon registration step and, only while the fragment
 * is still attached, stores it on the fragment, shows or hides the employee section and redraws
 * its rows.
 */
package app.employee;

import android.view.View;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Master;

public final class EmployeesLoadCallback implements Callback<List<Master>> {
    /**
     * Target fragment whose public view fields and masters list this callback writes directly.
     */
    public final SalonRegistrationFragment fragment;

    public EmployeesLoadCallback(SalonRegistrationFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A failed load does nothing, so the list and views shown before stay as they are.
     */
    @Override
    public final void failure(RetrofitError error) {
    }

    @Override
    public final void success(List<Master> data, Response response) {
        // A response can arrive after the user has left the screen; renderEmployees needs
        // getActivity() to inflate rows, so a detached fragment is skipped entirely.
        if (fragment.getActivity() != null && fragment.isAdded()) {
            fragment.masters = data;
            // Null and empty both hide the section; with null, renderEmployees then only clears
            // the container and returns.
            boolean hasEmployees = null != data && !data.isEmpty();
            fragment.employeesHeader.setVisibility(hasEmployees ? View.VISIBLE : View.GONE);
            fragment.employeesContainer.setVisibility(hasEmployees ? View.VISIBLE : View.GONE);
            fragment.renderEmployees();
        }
    }
}
