package stock3;

import android.content.Intent;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.stock.StockItem;
import ru.dalvetix.screens.stock.sockdetails.StockDetailsActivity;
import stock.StockRefreshEvent;
import de.greenrobot.event.EventBus;

/**
 * Closes the item editor once the item is saved, handing the saved item back to the caller. On a
 * failure the editor stays open; the repository has already reported the error.
 */
public final class StockDetailsCallback implements Callback<StockItem> {
    public final StockDetailsActivity activity;

    public StockDetailsCallback(StockDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(StockItem stockItem, Response response) {
        Intent data = new Intent();
        data.putExtra("StockDetailsActivity.EXTRA_STOCK_ITEM", stockItem);
        activity.setResult(StockDetailsActivity.RESULT_OK, data);
        EventBus.getDefault().post(new StockRefreshEvent());
        activity.finish();
    }

    @Override
    public void failure(RetrofitError error) {
    }
}
