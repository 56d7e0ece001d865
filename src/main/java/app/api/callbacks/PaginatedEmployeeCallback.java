/*
 * Delivers a page of employees to the caller first, and only afterwards runs a TaskDispatcher
 * built from this callback, the result and 6. The dispatcher runs inline, or through
 * RunWhenDataLoadedTask on the shared thread pool when async is set. Failures get quiet base
 * handling and are forwarded.
 */
package app.api.callbacks;

import android.os.AsyncTask;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.EmployeePaginationResult;
import app.dispatch.TaskDispatcher;
import app.util2.AppUtils;

public final class PaginatedEmployeeCallback extends SalonRepository.QuietApiCallback<EmployeePaginationResult> {

    public final Callback callback;
    public final boolean async;

    public PaginatedEmployeeCallback(Callback callback, boolean async) {
        this.callback = callback;
        this.async = async;
    }

    @Override
    public void success(EmployeePaginationResult result, Response response) {
        AppUtils.setLoadingVisible(false);

        ArrayList employees = new ArrayList<>(result.employees);
        // The caller is told before any local processing of the result starts, so it must not
        // expect stored data to match yet.
        callback.success(employees, response);

        Runnable update = new TaskDispatcher(this, result, 6);
        if (async) {
            new RunWhenDataLoadedTask(update).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            update.run();
        }
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }

}
