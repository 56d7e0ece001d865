/*
 * Receives a page of employees and runs an EmployeeSyncTask over it, either inline or through a
 * BackgroundRunnerTask on the shared AsyncTask thread pool. It then passes a copy of the employee
 * list to the wrapped callback. Failures go through the quiet base handling and are forwarded.
 */
package app.api.callbacks;

import android.os.AsyncTask;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.EmployeePaginationResult;
import app.util2.AppUtils;

public final class EmployeeListCallback extends SalonRepository.QuietApiCallback<EmployeePaginationResult> {

    public final boolean async;
    public final Callback callback;

    public EmployeeListCallback(boolean async, Callback callback) {
        this.async = async;
        this.callback = callback;
    }

    @Override
    public void success(EmployeePaginationResult result, Response response) {
        AppUtils.setLoadingVisible(false);

        // Update employees, in a background thread if requested
        Runnable update = new EmployeeSyncTask(result);
        // With async true the sync task is only queued, so the callback below can fire before
        // local employee data has been updated.
        if (async) {
            new BackgroundRunnerTask(update).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            update.run();
        }

        // The callback gets a new ArrayList rather than result.employees itself; the raw type
        // matches the untyped Callback.
        ArrayList employees = new ArrayList<>(result.employees);
        callback.success(employees, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }

}
