package app.stock.cache;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;

import ru.dalvetix.model.stock.Stock;
import rx.Subscriber;


/**
 * Adapts the subscriber to a retrofit Callback. Success passes a null Response. Failures other
 * than RetrofitError reach the callback wrapped as an unexpected RetrofitError.
 */
public class StockCategoriesCallback extends Subscriber {
    public final Callback callback;

    public StockCategoriesCallback(Callback callback) {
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

    @SuppressWarnings("unchecked")
    @Override
    public void onNext(Object o) {
        List<Stock> response = (List<Stock>) o;

        callback.success(response, null);
    }
}
