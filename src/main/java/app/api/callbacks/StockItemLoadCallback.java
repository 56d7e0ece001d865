/*
 * Saves a stock item returned by the server before passing it to the wrapped callback. Errors are
 * handed to the base class's failure handling and then forwarded.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.stock.StockItem;

import app.util2.AppUtils;

public final class StockItemLoadCallback extends SalonRepository.ApiCallback<StockItem> {
    public final Callback callback;

    public StockItemLoadCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }

    @Override
    public final void success(StockItem object, Response response) {
        AppUtils.setLoading(false);
        object.save();
        callback.success(object, response);
    }
}
