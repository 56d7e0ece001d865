/*
 * After a successful save, returns the stock to the calling screen as the EXTRA_STOCK extra of an
 * Intent with RESULT_OK and closes the edit screen; on failure it does nothing, so the screen
 * stays open.
 */
package app.stock.edit;

import android.app.Activity;
import android.content.Intent;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.screens.stock.stock.StockEditActivity;

public final class StockEditResultCallback implements Callback<Stock> {

  public final StockEditActivity activity;

  public StockEditResultCallback(StockEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public void success(Stock stock, Response response) {
    Intent intent  = new Intent();
    intent.putExtra(StockEditActivity.EXTRA_STOCK, stock);
    activity.setResult(Activity.RESULT_OK, intent);
    activity.finish();
  }

  @Override
  public void failure(RetrofitError error) {

  }
}
