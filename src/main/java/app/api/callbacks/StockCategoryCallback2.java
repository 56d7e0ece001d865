/*
 * When the request succeeds, deletes every locally stored StockCategory row whose StockId equals
 * the given id, then forwards the raw reply to the wrapped callback.
 */
package app.api.callbacks;

import com.activeandroid.query.Delete;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.stock.StockCategory;

import app.util2.AppUtils;

public final class StockCategoryCallback2 extends SalonRepository.ApiCallback<Object> {

  private final Callback callback;
  private final int stockId;

  /** Creates a new {@link StockCategoryCallback2} object. */
  public StockCategoryCallback2(Callback callback, int stockId) {
    this.callback = callback;
    this.stockId = stockId;
  }

  @Override
  public void failure(RetrofitError error) {
    super.failure(error);
    callback.failure(error);
  }

  @Override
  public void success(Object o, Response response) {
    AppUtils.finishRequest(false);
    // Local rows are removed only on success; a failure leaves them untouched.
    new Delete()
        .from(StockCategory.class)
        .where("StockId=?", stockId)
        .execute();
    callback.success(o, response);
  }
}
