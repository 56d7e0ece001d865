/*
 * Handles a list response by filtering it, storing it locally and then relaying it to the caller.
 * Failures go through the base ApiCallback handling before reaching the caller.
 */
package app.api.callbacks;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.data.SalonQueries;
import app.transition.ModeDispatcher;
import app.util2.AppUtils;

public final class ListStoreCallback extends SalonRepository.ApiCallback {
    public final Callback callback;

    @Override
    public final void success(final Object returnData, final Response response) {
        final List list = (List) returnData;
        AppUtils.showProgress(false);
        AppUtils.applyFilter(list, ModeDispatcher.conversationFilter);
        // The filter runs before the transactional save, and the same list object is then handed
        // to the caller.
        SalonQueries.saveAllInTransaction(list);
        this.callback.success(list, response);
    }

    public ListStoreCallback(final Callback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void failure(final RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.callback.failure(retrofitError);
    }
}
