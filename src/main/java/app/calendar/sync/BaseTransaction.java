/*
 * Abstract base for one-event sync transactions: execute runs the subclass's doInBackground and
 * keeps its return value in result, and onError passes Retrofit failures on to the repository.
 */
package app.calendar.sync;

import java.io.IOException;

import retrofit.RetrofitError;

import app.api.callbacks.SalonRepository;
import app.task.TransactionTask;

/**
 * Base for single-event sync transactions. execute stores the value returned by doInBackground in
 * result.
 */
public abstract class BaseTransaction<T> extends TransactionTask {

    /**
     * Holds whatever doInBackground returned once execute has run.
     */
    public T result;

    @Override
    public final int getTransactionId() {
        return 0;
    }

    @Override
    public final void execute() throws IOException {
        result = doInBackground();
    }

    public abstract <T> T doInBackground() throws IOException;

    @Override
    public void onError(Throwable e) {
        // Only a RetrofitError reaches handleApiError; any other throwable is ignored here.
        if (e instanceof RetrofitError) {
            SalonRepository.getInstance().handleApiError((RetrofitError) e, true);
        }
    }
}
