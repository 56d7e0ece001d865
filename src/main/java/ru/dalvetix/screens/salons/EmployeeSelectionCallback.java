/*
 * Retrofit callback that fills the employee-selection list with the masters a request returns. On
 * success it hides the activity's progress bar, moves the employee the activity reports as
 * selected to the front, and installs a new CustomerMasterAdapter. On failure it hides the bar and
 * shows the error message in a long toast.
 */
package ru.dalvetix.screens.salons;

import android.view.View;
import android.widget.Toast;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Master;

public final class EmployeeSelectionCallback implements Callback<List<Master>> {
    public final EmployeeSelectionCustomerActivity activity;

    public EmployeeSelectionCallback(final EmployeeSelectionCustomerActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void success(final List<Master> mastersSal, final Response response) {
        activity.progressBar.setVisibility(View.GONE);

        final List<Master> displayedEmployees = mastersSal;

        // move selectedEmployee to top
        final Master selectedEmployee = Master.findById(displayedEmployees, activity.getSelectedEmployeeId());
        if (selectedEmployee != null) {
            // The list Retrofit handed over is reordered in place, since displayedEmployees is the
            // same reference; removing before inserting at index 0 keeps the master from appearing
            // twice.
            displayedEmployees.remove(selectedEmployee);
            displayedEmployees.add(0, selectedEmployee);
        }

        activity.adapter = activity.new CustomerMasterAdapter(activity, displayedEmployees);
        activity.listView.setAdapter(activity.adapter);
    }

    @Override
    public final void failure(RetrofitError error) {
        activity.progressBar.setVisibility(View.GONE);
        Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
    }
}
