/*
 * On a successful request, removes local StockCategory rows whose StockId column equals the id
 * supplied at construction and forwards the response body to the wrapped callback. The constructor
 * takes the callback first and the id second, the reverse of the other stock callbacks here.
 */
package app.api.callbacks;

import app.util2.AppUtils;

import com.activeandroid.query.Delete;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.stock.StockCategory;

public final class StockCategoryDeleteCallback extends SalonRepository.ApiCallback<Object> {
    public StockCategoryDeleteCallback(final Callback callback, final int stockId) {
        this.delegate = callback;
        this.stockId = stockId;
    }

    public final Callback delegate;
    public final int stockId;

    @Override
    public final void success(final Object o, final Response response) {
        AppUtils.showProgress(false);
        new Delete().from(StockCategory.class).where("StockId=?", Integer.valueOf(this.stockId)).execute();
        this.delegate.success(o, response);
    }

    @Override
    public final void failure(final RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.delegate.failure(retrofitError);
    }
}
