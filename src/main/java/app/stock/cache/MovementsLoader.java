/*
 * Serves pages of stock movements: createLoader supplies the disk store, and fetch requests the
 * page described by a MovementsRequest from the API. Page, page size, category, warehouse and
 * product are passed unchanged. Each date is formatted only when it is set and is passed as null
 * otherwise, and the other optional parameters are null. Each returned movement is saved on the IO
 * scheduler, then the result reaches the retrofit Callback on the main thread through
 * MovementsCallback.
 */
package app.stock.cache;

import app.api.callbacks.SalonRepository;
import app.cache.DiskBackedCache;
import app.cache.DiskCacheStore;
import app.cache.ExpiringKey;
import app.util2.AppUtils;

import retrofit.Callback;

import ru.dalvetix.SalonApp;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.MovementsItemResult;

import trust.ApiProvider;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class MovementsLoader extends DiskBackedCache<MovementsRequest, MovementsItemResult> {
    @Override
    public DiskCacheStore<MovementsRequest, MovementsItemResult> createLoader() {
        return new MovementsCache(SalonApp.instance);
    }

    @Override
    public void fetch(MovementsRequest key, Callback<MovementsItemResult> callback) {
        MovementsRequest movementsRequest = key;
        SalonRepository salonRepository = SalonRepository.getInstance();
        ApiProvider.getApi().getMovementItems(
                        salonRepository.getSessionKey(),
                        true,
                        movementsRequest.page,
                        movementsRequest.pageSize,
                        null, null,
                        movementsRequest.categoryId,
                        movementsRequest.warehouseId,
                        movementsRequest.productId,
                        null, null, null,
                        movementsRequest.from != null ? AppUtils.formatDate(movementsRequest.from) : null,
                        movementsRequest.to != null ? AppUtils.formatDate(movementsRequest.to) : null)
                // Each movement of the page is saved locally before the page is handed on.
                .map(result -> {
                    // Saving runs inside map, so an exception from save reaches
                    // MovementsCallback.onError as an unexpected RetrofitError and the page is not
                    // delivered.
                    for (MovementItem movement : result.stock_movements) {
                        movement.save();
                    }
                    return result;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new MovementsCallback(callback));
    }
}
