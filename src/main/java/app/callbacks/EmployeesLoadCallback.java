/*
 * When a list result arrives, refreshes the current employee in GlobalData and requests the
 * salon's employees with the repository's session key and the fixed values true, 1 and 100. The
 * response goes to a PaginatedEmployeeCallback that wraps an EmployeeListCallback for the same
 * MainActivity. That callback is told whether any hosted masters are currently stored. A failed
 * request does nothing.
 */
package app.callbacks;

import java.util.List;
import java.util.Objects;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.api.callbacks.PaginatedEmployeeCallback;
import app.api.callbacks.SalonRepository;
import app.data.SalonQueries;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.MainActivity;
import trust.ApiProvider;

public final class EmployeesLoadCallback implements Callback {
    public final MainActivity activity;

    @Override
    public final void failure(RetrofitError retrofitError) {
    }

    @Override
    public final void success(Object o, Response response) {
        List list = (List) o;
        MainActivity mainActivity = this.activity;
        int promoCode = MainActivity.DEFAULT_FLAG;
        Objects.requireNonNull(mainActivity);
        GlobalData.getInstance().loadCurrentEmployee();
        SalonRepository instance = SalonRepository.getInstance();
        // This is read once, before the request is sent, so it reflects the hosted masters stored
        // at that moment.
        boolean hasHostedMasters = !SalonQueries.getCurrentHostedMasters().isEmpty();
        EmployeeListCallback employeeListCallback = new EmployeeListCallback(mainActivity);
        SalonsAPI salonsApi = ApiProvider.getSalonsApi();
        PaginatedEmployeeCallback paginatedEmployeeCallback = new PaginatedEmployeeCallback(employeeListCallback, hasHostedMasters);
        salonsApi.getEmployees(instance.getSessionKey(), true, 1, 100, paginatedEmployeeCallback);
    }

    public EmployeesLoadCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
