package ru.eldenex.screens.profile.screens.services;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.api.callbacks.SalonRepository;

/**
 * Runs a Runnable when a Retrofit call succeeds. Failures go to the shared error handler.
 */
public final class RunnableCallback implements Callback {
    public final Runnable runnable;

    public RunnableCallback(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void success(Object obj, Response response) {
        // A body that is not a List throws ClassCastException before the runnable runs.
        List list = (List)obj;
        this.runnable.run();
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        SalonRepository.getInstance().handleApiError(retrofitError, true);
    }
}
