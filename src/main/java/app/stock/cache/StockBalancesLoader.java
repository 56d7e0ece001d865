/*
 * Serves pages of stock balances: createLoader supplies the disk store, and fetch asks the API for
 * the page described by a BalancesRequest. The request runs on the IO scheduler, and its result
 * reaches the retrofit Callback on the main thread through StockBalancesCallback.
 */
package app.stock.cache;

import app.api.callbacks.SalonRepository;
import app.cache.DiskBackedCache;
import app.cache.DiskCacheStore;
import app.cache.ExpiringKey;
import app.util2.AppUtils;

import retrofit.Callback;

import ru.dalvetix.SalonApp;
import ru.dalvetix.model.stock.StockBalances;

import trust.ApiProvider;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class StockBalancesLoader extends DiskBackedCache<BalancesRequest, StockBalances> {
    @Override
    public DiskCacheStore<BalancesRequest, StockBalances> createLoader() {
        return new StockBalancesCache(SalonApp.instance);
    }

    @Override
    public void fetch(BalancesRequest key, Callback<StockBalances> callback) {
        BalancesRequest balancesRequest = key;
        SalonRepository salonRepository = SalonRepository.getInstance();
        ApiProvider.getApi().getBalancesItems(
                        balancesRequest.stockId,
                        salonRepository.getSessionKey(),
                        true, balancesRequest.page + 1,
                        balancesRequest.pageSize,
                        null, null,
                        true,
                        AppUtils.formatDate(balancesRequest.from),
                        AppUtils.formatDate(balancesRequest.to)
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new StockBalancesCallback(callback));
    }
}
