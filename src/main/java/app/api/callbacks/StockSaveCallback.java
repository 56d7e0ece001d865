/*
 * Stores a stock item returned by the server under the current master's id, then relays it to the
 * caller. Failures run the base ApiCallback handling before being forwarded.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;
import ru.dalvetix.model.GlobalData;

public final class StockSaveCallback extends SalonRepository.ApiCallback {
    public final Callback callback;

    @Override
    public final void success(final Object returnData, final Response response) {
        final ru.dalvetix.model.stock.Stock stock = (ru.dalvetix.model.stock.Stock) returnData;
        AppUtils.showProgress(false);
        // masterId is set before save() so the stored row carries it. This needs a current master,
        // or the lookup throws NullPointerException.
        stock.masterId = GlobalData.getInstance().getCurrentMaster().id;
        stock.save();
        this.callback.success(stock, response);
    }

    public StockSaveCallback(final Callback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void failure(final RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.callback.failure(retrofitError);
    }
}
