package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.stock.StockItem;
import app.util2.AppUtils;

/**
 * Saves the returned StockItem locally before passing it to the wrapped callback. Failures get
 * base handling and are forwarded.
 */
public final class StockItemSaveCallback extends SalonRepository.ApiCallback<StockItem> {

    public final Callback callback;

    public StockItemSaveCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(StockItem stockItem, Response response) {
        AppUtils.setLoadingVisible(false);
        // Saving first means the callback can rely on the item already being stored.
        stockItem.save();
        callback.success(stockItem, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }

}
