package api;

import app.api.callbacks.SalonRepository;

import retrofit.Callback;
import retrofit.RetrofitError;

import ru.dalvetix.model.stock.StocksReports;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads stock reports for the dashboard stock card. The answer goes to the callback on the main
 * thread; calls.cancel() drops the answers of the requests still running.
 */
public final class StockReportClient {
    public final Calls calls = new Calls();

    public void request(StockReportRequest request, Callback<StocksReports> callback) {
        calls.subscriptions.add(SalonRepository.getInstance()
                .getStockReport(request.from, request.to, request.stockItemId, request.brandIds, request.categoryIds, request.stockIds)
                .subscribe(report -> callback.success(report, null),
                        error -> callback.failure(error instanceof RetrofitError
                                ? (RetrofitError) error
                                : RetrofitError.unexpectedError(null, error))));
    }

    /**
     * The requests sent so far.
     */
    public static final class Calls {
        public final CompositeSubscription subscriptions = new CompositeSubscription();

        public void cancel() {
            subscriptions.clear();
        }
    }
}
