/*
 * After the server confirms a delete, runs a ViewInflater query on MovementItem rows filtered by
 * this movementId, then passes the server response on. Failures get base handling and are
 * forwarded.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.stock.MovementItem;
import helpers.ViewInflater;
import app.util2.AppUtils;

public final class MovementItemDeleteCallback extends SalonRepository.ApiCallback<Object> {

    public final int movementId;
    public final Callback callback;

    public MovementItemDeleteCallback(int movementId, Callback callback) {
        this.movementId = movementId;
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        // The query is bound to the movementId given at construction, not to anything in the
        // response, so only that movement's rows are matched.
        ViewInflater.from(MovementItem.class).where("MovementId=?", movementId).execute();
        AppUtils.setLoadingVisible(false);
        callback.success(o, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }

}
