/*
 * Retrofit callback that, once the server returns a stock category, returns it to the caller of
 * the edit screen and closes that screen as RESULT_OK; failures leave the screen open.
 */
package app.stock.callbacks;

import android.app.Activity;
import android.content.Intent;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.stock.StockCategory;
import ru.dalvetix.screens.stock.category.StockCategoryEditActivity;

public final class StockCategoryResultCallback implements Callback<StockCategory> {
    public final StockCategoryEditActivity activity;

    public StockCategoryResultCallback(StockCategoryEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(StockCategory result, Response response) {
        Intent intent = new Intent();
        // Both extras go into the result intent, so the caller gets the returned category together
        // with the activity's current stock value.
        intent.putExtra(StockCategoryEditActivity.STOCK_CATEGORY_RESULT_EXTRA, result);
        intent.putExtra(StockCategoryEditActivity.STOCK_EXTRA, activity.stock);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void failure(RetrofitError retrofitError) {

    }
}
