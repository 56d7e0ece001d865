/*
 * Saves both parts of a MovementItemResult, the stock item and the stock movement, and then gives
 * only the movement to the wrapped callback. Failures get base handling and are forwarded.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.stock.MovementItemResult;
import app.util2.AppUtils;

public final class MovementItemResultCallback extends SalonRepository.ApiCallback<MovementItemResult> {

    public final Callback callback;

    public MovementItemResultCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(MovementItemResult response, Response response2) {
        AppUtils.setLoadingVisible(false);
        // Both saves finish before the callback, so the caller can read either record back from
        // local storage.
        response.stock_item.save();
        response.stock_movement.save();
        callback.success(response.stock_movement, response2);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }

}
