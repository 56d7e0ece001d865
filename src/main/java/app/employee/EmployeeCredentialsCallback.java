/*
 * Closes the employee credentials activity when the server reports a successful save of the
 * master; after a failure the activity stays open.
 */
package app.employee;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Master;
import ru.dalvetix.screens.salons.EmployeeCredentialsActivity;

public final class EmployeeCredentialsCallback implements Callback<Master> {
    /**
     * The activity that gets finished on success.
     */
    public final EmployeeCredentialsActivity activity;

    public EmployeeCredentialsCallback(EmployeeCredentialsActivity employeeCredentialsActivity) {
        this.activity = employeeCredentialsActivity;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
    }

    @Override
    public final void success(Master master, Response response) {
        this.activity.finish();
    }
}
