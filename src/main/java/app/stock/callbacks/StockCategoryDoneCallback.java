/*
 * Retrofit callback that, on success, closes the stock category edit screen with RESULT_OK and no
 * result data. A failure does nothing, so the screen stays open.
 */
package app.stock.callbacks;

import android.app.Activity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.screens.stock.category.StockCategoryEditActivity;

public final class StockCategoryDoneCallback implements Callback<Object> {
    public final StockCategoryEditActivity activity;

    public StockCategoryDoneCallback(StockCategoryEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(Object o, Response response) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void failure(RetrofitError retrofitError) {

    }
}
