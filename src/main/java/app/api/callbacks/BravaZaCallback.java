/*
 * Handles a successful BravaZa request by clearing the local BravaZa rows with that id and the
 * BravaZaInProgress rows that point at it, hiding the progress indicator, then passing the result
 * to the wrapped callback; failures run the base ApiCallback handling before reaching the wrapped
 * callback.
 */
package app.api.callbacks;

import app.util2.AppUtils;

import com.activeandroid.query.Delete;

import helpers.ViewInflater;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.bravaza.BravaZa;
import ru.dalvetix.model.bravaza.BravaZaInProgress;

public final class BravaZaCallback extends SalonRepository.ApiCallback<BravaZa> {
    public BravaZaCallback(final Callback callback) {
        this.delegate = callback;
    }

    public final Callback delegate;

    @Override
    public final void success(final BravaZa bravaZa, final Response response) {
        // Both deletes key on the id from the returned object, so the local rows are gone before
        // the delegate sees the result.
        ViewInflater.deleteFrom(BravaZa.class).where("BravaZaId=?", Integer.valueOf(bravaZa.id)).execute();
        new Delete().from(BravaZaInProgress.class).where("BravaZa=?", Integer.valueOf(bravaZa.id)).execute();
        AppUtils.showProgress(false);
        this.delegate.success(bravaZa, response);
    }

    @Override
    public final void failure(final RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.delegate.failure(retrofitError);
    }
}
