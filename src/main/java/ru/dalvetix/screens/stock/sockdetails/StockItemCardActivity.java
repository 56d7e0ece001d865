/*
 * Shows a stock item read-only and launches its movements and its editing. The sell, write-off and
 * replenish buttons start StockOperationActivity with request codes 4383, 4382 and 4381, and the
 * edit menu opens StockDetailsActivity with 4384. onActivityResult then either reloads the item
 * and finishes with it as the result, or redisplays the edited item. When offline the reload comes
 * from the local database with pending movements applied, and the edit menu is not offered.
 * refreshViews copies item into the labels and title, both at start and after an edit.
 */
package ru.dalvetix.screens.stock.sockdetails;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.api.callbacks.SalonRepository;
import app.data.SalonQueries;
import helpers.QueryBuilder;
import app.filter.DispatchFunction;
import stock.StockRefreshEvent;
import app.util2.AppUtils;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.EntityChanges;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.StockItem;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.screens.stock.stockops.StockOperationActivity;
import de.greenrobot.event.EventBus;
import rx.subscriptions.CompositeSubscription;

public class StockItemCardActivity extends BaseScreenActivity {

    public static final int DEFAULT_CODE = 0;
    public TextView articleView;
    public TextView nameView;
    public TextView descriptionView;
    public TextView priceView;
    public TextView remainsView;
    public View replenishButton;
    public TextView categoryView;
    public TextView brandView;
    /**
     * Replaced on reload and after an edit; refreshViews reads it.
     */
    public StockItem item;
    public CompositeSubscription presenter = new CompositeSubscription();
    public View sellButton;
    public View writeOffButton;
    public TextView stockNameView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        // Without an incoming item an empty one is used, which counts as new (id 0) and so hides
        // the movement buttons.
        if (intent.hasExtra("StockDetailsActivity.EXTRA_STOCK_ITEM")) {
            item = intent.getParcelableExtra("StockDetailsActivity.EXTRA_STOCK_ITEM");
        } else {
            item = new StockItem();
        }
        setActionBarTitle(TextUtils.isEmpty(item.name) ? getString(R.string.store_stock_item_header) : item.name);
        setContentView(R.layout.activity_stock_card);
        articleView = findView(R.id.stock_details_article);
        categoryView = findView(R.id.stock_details_category);
        stockNameView = findView(R.id.stock_details_stock);
        remainsView = findView(R.id.stock_details_remains);
        nameView = findView(R.id.stock_details_name);
        brandView = findView(R.id.stock_details_brand);
        descriptionView = findView(R.id.stock_details_description);
        priceView = findView(R.id.stock_details_price);
        replenishButton = findView(R.id.stock_replenish);
        sellButton = findView(R.id.stock_sell);
        writeOffButton = findView(R.id.stock_write_off);
        writeOffButton.setVisibility(isNewItem() ? View.GONE: View.VISIBLE);
        sellButton.setVisibility(isNewItem() ? View.GONE: View.VISIBLE);
        replenishButton.setVisibility(isNewItem() ? View.GONE: View.VISIBLE);
        // Uses the same id switch as the editor: anything other than sell or write-off becomes an
        // income movement.
        final View.OnClickListener clickListener = v -> {
            final int viewId = v.getId();
            StockItemCardActivity activity; StockItem item2; MovementItem.OperationType operation; int code;
            if (viewId == R.id.stock_sell) {
                activity = StockItemCardActivity.this;
                item2 = item;
                operation = MovementItem.OperationType.outcome_sell;
                code = 4383;
            } else if (viewId == R.id.stock_write_off) {
                activity = StockItemCardActivity.this;
                item2 = item;
                operation = MovementItem.OperationType.outcome;
                code = 4382;
            } else {
                activity = StockItemCardActivity.this;
                item2 = item;
                operation = MovementItem.OperationType.income;
                code = 4381;
            }
            StockOperationActivity.start(activity, item2, operation, code);
        };
        writeOffButton.setOnClickListener(clickListener);
        sellButton.setOnClickListener(clickListener);
        replenishButton.setOnClickListener(clickListener);
        refreshViews();
    }

    /**
     * Sets every label, writing empty strings where data is missing, so calling it again after the
     * item changes leaves no stale text. Remains read as quantity plus the unit name from
     * StockItem.unitName, for example "5 (unit)". Price is shown under its header with the point
     * moved two places left, so 12345 becomes 123.45 before formatPrice.
     */
    public final void refreshViews() {
        stockNameView.setText(item.stock_name);
        categoryView.setText(item.stock_item_category_name);
        if(item.stock_item_brand_id != 0 && !TextUtils.isEmpty(item.stock_item_brand_name)) {
            brandView.setText(item.stock_item_brand_name);
        } else {
            brandView.setText("");
        }
        if(!TextUtils.isEmpty(item.vendor_code)) {
            articleView.setText(item.vendor_code);
        } else {
            articleView.setText("");
        }
        remainsView.setText(Integer.toString(item.quantity) + " (" + StockItem.unitName(this, item.unit) + ")");
        if (!TextUtils.isEmpty(item.description)) {
            descriptionView.setText(item.description);
        } else {
            descriptionView.setText("");
        }
        nameView.setText(item.name);
        getActionBar().setTitle(!TextUtils.isEmpty(item.name) ? item.name : getString(R.string.store_stock_item_header));
        priceView.setText(getString(R.string.stock_movement_price_update_header) + ": " + AppUtils.formatPrice(item.price.movePointLeft(2)));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A completed movement changes quantity, so the item is reloaded and returned as the
        // result, and the card closes.
        if (resultCode == RESULT_OK &&
                (requestCode == 4381 || requestCode == 4382 || requestCode == 4383)) {

            if(isOnline()) {
                // When online, the server copy fetched by id becomes the result.
                SalonRepository.getInstance().getStockItem(item.id, new Callback() {
                    @Override
                    public void failure(RetrofitError error) {
                    }

                    @Override
                    public void success(Object result, Response response) {
                        final StockItem stockItem = (StockItem) result;
                        final Intent intent = new Intent();
                        intent.putExtra("StockDetailsActivity.EXTRA_STOCK_ITEM", stockItem);
                        setResult(RESULT_OK, intent);
                        EventBus.getDefault().post(new StockRefreshEvent());
                        finish();
                    }
                });
            } else {
                // применяем несинхронизированные движения к локальной копии
                final Intent intent = new Intent();
                // The field is pointed at the freshly loaded row first, so the local variable and
                // this.item are the same object and the loop's changes reach the result.
                final StockItem item = SalonQueries.getStockItemById(this.item.id);
                this.item = item;
                final List<EntityChanges> changes = QueryBuilder.query(EntityChanges.class)
                        .where("ClassName=?", MovementItem.class.getName())
                        .execute();
                // Each pending movement for this item adjusts the quantity: income adds, outcome
                // and outcome_sell subtract, and any other type leaves it unchanged. A stored 10
                // with pending income 3 and a sale of 2 becomes 11.
                for (MovementItem movementItem : (List<MovementItem>) AppUtils.mapList(changes, DispatchFunction.MOVEMENT_ITEM)) {
                    if (item.id == movementItem.stock_item_id) {
                        switch (movementItem.operation_type) {
                            case income:
                                item.quantity += movementItem.quantity;
                                break;
                            case outcome:
                            case outcome_sell:
                                item.quantity -= movementItem.quantity;
                                break;
                        }
                    }
                }
                intent.putExtra("StockDetailsActivity.EXTRA_STOCK_ITEM", this.item);
                setResult(RESULT_OK, intent);
                EventBus.getDefault().post(new StockRefreshEvent());
                finish();
            }
        }

        // 4384 is the edit screen's reply. Its item replaces the shown one and becomes this card's
        // result. With the removed flag the card closes at once. Otherwise it stays open with the
        // result already set, so the result is delivered whenever the card finishes.
        if (resultCode == RESULT_OK && requestCode == 4384) {
            item = data.getParcelableExtra("StockDetailsActivity.EXTRA_STOCK_ITEM");
            refreshViews();
            final Intent intent = new Intent();
            intent.putExtra("StockDetailsActivity.EXTRA_STOCK_ITEM", item);
            if(data.hasExtra("StockDetailsActivity.EXTRA_STOCK_ITEM_REMOVED")) {
                intent.putExtra("StockDetailsActivity.EXTRA_STOCK_ITEM_REMOVED", true);
                setResult(RESULT_OK, intent);
                EventBus.getDefault().post(new StockRefreshEvent());
                finish();
            } else {
                setResult(RESULT_OK, intent);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An item counts as new until it has a non-zero id.
     */
    public final boolean isNewItem() {
        return item.id == 0;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Editing is offered only while online.
        if(isOnline()) {
            getMenuInflater().inflate(R.menu.edit_stock_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override public final void onDestroy() {
        presenter.unsubscribe();
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.action_stock_accept) {
            // The edit screen's reply arrives back in onActivityResult under request code 4384.
            StockDetailsActivity.start(this, this.item, 4384);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
