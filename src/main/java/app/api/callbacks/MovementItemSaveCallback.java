/*
 * Saves the returned MovementItem locally before passing it to the wrapped callback. Failures get
 * base handling and are forwarded.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.stock.MovementItem;
import app.util2.AppUtils;

public final class MovementItemSaveCallback extends SalonRepository.ApiCallback<MovementItem> {

    public final Callback callback;

    public MovementItemSaveCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(MovementItem movementItem, Response response) {
        AppUtils.setLoadingVisible(false);
        // The save comes first, so the callback sees an already stored item.
        movementItem.save();
        callback.success(movementItem, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }

}
