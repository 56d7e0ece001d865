/*
 * After a successful call, sets the edit screen's result to OK and closes it without reading the
 * response body; on failure it does nothing, so the screen stays open.
 */
package app.stock.edit;

import android.app.Activity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.screens.stock.stock.StockEditActivity;

public final class StockEditCloseCallback implements Callback<Object> {

  public final StockEditActivity activity;
  public StockEditCloseCallback(StockEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public void success(final Object confirmation, final Response response) {
    activity.setResult(Activity.RESULT_OK);
    activity.finish();
  }

  @Override
  public void failure(final RetrofitError error) {

  }
}
