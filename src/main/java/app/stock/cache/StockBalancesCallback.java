package app.stock.cache;

import retrofit.Callback;
import retrofit.RetrofitError;

import ru.dalvetix.model.stock.StockBalances;
import rx.Subscriber;


/**
 * Adapts the subscriber to a retrofit Callback. Success passes a null Response. Failures other
 * than RetrofitError reach the callback wrapped as an unexpected RetrofitError.
 */
public class StockBalancesCallback extends Subscriber {
    public final Callback callback;

    public StockBalancesCallback(Callback callback) {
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
        StockBalances response = (StockBalances) o;

        callback.success(response, null);
    }
}
