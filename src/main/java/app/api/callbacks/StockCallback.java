/*
 * After the server confirms a stock request, removes the local Stock rows whose StockId matches
 * the id given at construction, hides progress and forwards the response body unchanged to the
 * wrapped callback. The id comes from the caller, not from the response.
 */
package app.api.callbacks;

import app.util2.AppUtils;

import helpers.ViewInflater;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.stock.Stock;

public final class StockCallback extends SalonRepository.ApiCallback<Object> {
    public StockCallback(final int stockId, final Callback callback) {
        this.stockId = stockId;
        this.delegate = callback;
    }

    public final int stockId;
    public final Callback delegate;

    @Override
    public final void success(final Object o, final Response response) {
        ViewInflater.deleteFrom(Stock.class).where("StockId=?", Integer.valueOf(this.stockId)).execute();
        AppUtils.showProgress(false);
        this.delegate.success(o, response);
    }

    @Override
    public final void failure(final RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.delegate.failure(retrofitError);
    }
}
