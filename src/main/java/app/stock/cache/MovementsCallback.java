package app.stock.cache;

import retrofit.Callback;
import retrofit.RetrofitError;

import ru.dalvetix.model.stock.MovementsItemResult;
import rx.Subscriber;


/**
 * Same adaptation as for balances. A failure other than RetrofitError reaches the callback wrapped
 * as an unexpected RetrofitError.
 */
public class MovementsCallback extends Subscriber{
    public final Callback callback;

    public MovementsCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof RetrofitError) {
            callback.failure((RetrofitError) e);
        } else {
            callback.failure(RetrofitError.unexpectedError(null, e));
        }
    }

    @Override
    public void onNext(Object o) {
        MovementsItemResult response = (MovementsItemResult) o;

        callback.success(response, null);
    }
}
