/*
 * Saves the returned stock category locally after hiding progress, then passes it to the wrapped
 * callback; failures go through the base ApiCallback handling and then to the delegate.
 */
package app.api.callbacks;

import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.stock.StockCategory;

public final class StockCategoryCallback extends SalonRepository.ApiCallback<StockCategory> {
    public StockCategoryCallback(final Callback callback) {
        this.delegate = callback;
    }

    public final Callback delegate;

    @Override
    public final void success(final StockCategory stockCategory, final Response response) {
        AppUtils.showProgress(false);
        stockCategory.save();
        this.delegate.success(stockCategory, response);
    }

    @Override
    public final void failure(final RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.delegate.failure(retrofitError);
    }
}
