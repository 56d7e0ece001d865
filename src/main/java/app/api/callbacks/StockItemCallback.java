/*
 * Removes the local StockItem rows whose StockItemId matches the constructor's id once the request
 * succeeds, hides progress, then forwards the response body to the wrapped callback; failures take
 * the base ApiCallback path first.
 */
package app.api.callbacks;

import app.util2.AppUtils;

import helpers.ViewInflater;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.stock.StockItem;

public final class StockItemCallback extends SalonRepository.ApiCallback<Object> {
    /**
     * The stockId argument is the value later matched against StockItemId.
     */
    public StockItemCallback(final int stockId, final Callback callback) {
        this.stockItemId = stockId;
        this.delegate = callback;
    }

    public final int stockItemId;
    public final Callback delegate;

    @Override
    public final void success(final Object o, final Response response) {
        ViewInflater.deleteFrom(StockItem.class).where("StockItemId=?", Integer.valueOf(this.stockItemId)).execute();
        AppUtils.showProgress(false);
        this.delegate.success(o, response);
    }

    @Override
    public final void failure(final RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.delegate.failure(retrofitError);
    }
}
