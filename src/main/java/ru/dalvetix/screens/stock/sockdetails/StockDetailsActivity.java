/*
 * Edits a single stock item. The item is either the one passed in through start or, when none is
 * passed, a new active item. From this screen the user can open stock movements, pick a stock and
 * category, pick a brand, or delete the item. Child screens report back through onActivityResult,
 * which writes the picked stock, category or brand into the shared item field and its labels.
 * After a movement it instead reloads the item from the server and finishes with it as the result.
 * Deletion and movement results post StockRefreshEvent and return the item under the same extra
 * key that start uses.
 */
package ru.dalvetix.screens.stock.sockdetails;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import app.api.callbacks.SalonRepository;
import app.api.callbacks.StockItemCallback;
import app.listeners3.ClickDispatcher;
import helpers.QueryBuilder;
import inputfilter.DecimalFilter;
import trust.ApiProvider;
import stock.StockRefreshEvent;
import app.util2.AppUtils;
import app.util2.ThrottledClickListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.model.stock.VeltaVio;
import ru.dalvetix.model.stock.StockCategory;
import ru.dalvetix.model.stock.StockItem;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.screens.stock.brand.VeltaVioListActivity;
import ru.dalvetix.screens.stock.stockops.StockOperationActivity;
import ru.dalvetix.screens.stock.stocks.StockCategoriesTreeActivity;
import de.greenrobot.event.EventBus;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class StockDetailsActivity extends BaseScreenActivity {

    public static final int DEFAULT_CODE = 0;
    public EditText articleInput;
    public EditText nameInput;
    public EditText descriptionInput;
    public EditText priceInput;
    public EditText remainsInput;
    public View replenishButton;
    public View removeButton;
    public TextView unitsView;
    public TextView categoryView;
    public TextView brandView;
    public ScrollView scrollView;
    /**
     * The item being edited; every handler reads and writes this one instance, and it is what goes
     * back to the caller after a delete.
     */
    public StockItem item;
    public ArrayList<VeltaVio> brands;
    /**
     * Reloaded from the local database each time a stock/category pick returns: active rows
     * ordered by StockId.
     */
    public List<StockCategory> categories;
    /**
     * Unsubscribed in onDestroy, so anything added here ends with the screen.
     */
    public Subscription presenter = new CompositeSubscription();
    public View sellButton;
    public View writeOffButton;
    /**
     * The toolbar accept item does not act on its own. It forwards to this listener, which wraps
     * settings.notification.ClickDispatcher with code 3 (validate and save).
     */
    public ThrottledClickListener acceptListener =
            new ThrottledClickListener(new settings.notification.ClickDispatcher(this, 3));
    /**
     * Hash of the item as it was loaded; set only for existing items (non-zero id), so it stays 0
     * for a new item.
     */
    public int originalHash;

    /**
     * The item travels as a parcelable extra; passing null leaves the extra out, so onCreate
     * builds a new item. The action becomes the request code that the caller's onActivityResult
     * sees again, as StockItemCardActivity does with 4384.
     */
    public static void start(Activity context, StockItem item, int action) {
        final Intent intent = new Intent(context, StockDetailsActivity.class);
        if (item != null) {
            intent.putExtra("StockDetailsActivity.EXTRA_STOCK_ITEM", item);
        }
        context.startActivityForResult(intent, action);
    }

    /**
     * Codes 4381, 4382 and 4383 are the replenish, write-off and sell movements started by the
     * button listener in onCreate. After any of them succeeds the quantity may have changed, so
     * the item is fetched again by id instead of reusing the local copy.
     */
    @Override public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK
                && (requestCode == 4381
                || requestCode == 4382
                || requestCode == 4383)) {
            SalonRepository.getInstance().getStockItem(item.id, new Callback() {
                @Override
                public void failure(RetrofitError error) {
                }

                @Override
                public void success(Object result, Response response) {
                    // The fetched item, not the local one, becomes the result, followed by a
                    // refresh event and finish.
                    final StockItem stockItem = (StockItem) result;
                    final Intent intent = new Intent();
                    intent.putExtra("StockDetailsActivity.EXTRA_STOCK_ITEM", stockItem);
                    setResult(RESULT_OK, intent);
                    EventBus.getDefault().post(new StockRefreshEvent());
                    finish();
                }
            });
        }
        // Stock and category arrive as separate optional extras; each one present overwrites its
        // own id and name on item.
        if ((requestCode == 5384) && (resultCode == Activity.RESULT_OK)) {

            categories = QueryBuilder.query(StockCategory.class)
                    .where("Active=? ORDER BY StockId", Boolean.TRUE)
                    .execute();
            StockCategory category = null;
            if(data.hasExtra(StockCategoriesTreeActivity.RESULT_BRAND)) {
                category = data.getParcelableExtra(StockCategoriesTreeActivity.RESULT_BRAND);
            }
            Stock stock = null;
            if(data.hasExtra(StockCategoriesTreeActivity.RESULT_STOCK)) {
                stock = data.getParcelableExtra(StockCategoriesTreeActivity.RESULT_STOCK);
            }
            // The label joins stock then category, adding ", " only when both are present. Stock
            // "Main" with category "Dyes" gives "Main, Dyes", category alone gives "Dyes", and
            // neither gives an empty label.
            final StringBuilder stringBuilder = new StringBuilder();
            if(stock != null) {
                item.stock_id = stock.id;
                item.stock_name = stock.name;
                stringBuilder.append(stock.name);
            }
            if(category != null) {
                item.stock_item_category_id = category.id;
                item.stock_item_category_name = category.name;
                if(stringBuilder.length() > 0) {
                    stringBuilder.append(", ");
                }
                stringBuilder.append(category.name);
            }
            categoryView.setText(stringBuilder);
        }


        // A returned brand replaces the item's brand id and name; a result without the extra
        // leaves them unchanged.
        if ((requestCode == 9358) && (resultCode == Activity.RESULT_OK)) {
            VeltaVio brand = null;
            if(data.hasExtra(VeltaVioListActivity.EXTRA_RESULT_BRAND)) {
                brand = data.getParcelableExtra(VeltaVioListActivity.EXTRA_RESULT_BRAND);
            }
            if(brand != null) {
                item.stock_item_brand_id = brand.id;
                item.stock_item_brand_name = brand.name;
                brandView.setText(brand.name);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        String actionBarTitle;
        // An incoming item supplies its name as the title. Without one, a new item is created with
        // active set and titled with the add header.
        if (intent.hasExtra(
                "StockDetailsActivity.EXTRA_STOCK_ITEM")) { item = intent.getParcelableExtra("StockDetailsActivity.EXTRA_STOCK_ITEM");
            actionBarTitle = item.name;
        } else {
            item = new StockItem();
            item.active = true;
            actionBarTitle = getString(R.string.store_add_header);
        }
        setActionBarTitle(actionBarTitle);
        if (item.id != 0) {
            originalHash = item.hashCode();
        }
        setContentView(R.layout.activity_stock_details);
        articleInput = findView(R.id.stock_details_article);
        categoryView = findView(R.id.stock_details_category);
        remainsInput = findView(R.id.stock_details_remains);
        unitsView = findView(R.id.stock_details_units);
        priceInput = findView(R.id.stock_details_price);
        nameInput = findView(R.id.stock_details_name);
        brandView = findView(R.id.stock_details_brand);
        descriptionInput = findView(R.id.stock_details_description);
        scrollView = findView(R.id.scroll);
        // Кнопка remove видна только тогда, когда предмет уже существует.
        replenishButton = findView(R.id.stock_replenish);
        sellButton = findView(R.id.stock_sell);
        writeOffButton = findView(R.id.stock_write_off);
        removeButton = findView(R.id.remove);

        // One listener serves all four buttons, switching on the clicked view's id.
        final View.OnClickListener clickListener = v -> {
            final int viewId = v.getId();
            if (viewId == R.id.remove) {
                // Delete asks for confirmation first; with setCancelable(false) the dialog closes
                // only through OK or Cancel, not back or an outside tap.
                new AlertDialog.Builder(StockDetailsActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setTitle(R.string.store_stock_item_remove)
                        .setMessage(R.string.store_stock_item_remove_message)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            // active is cleared on the local object before the request, so the
                            // item returned on success already carries active false.
                            item.active = false;
                            final SalonRepository repository =
                                    SalonRepository.getInstance();
                            final int id = item.id;
                            final Callback<Object> callback =
                                    new Callback<Object>() {
                                        @Override
                                        public void success(Object s, Response response) {
                                            // The removed flag lets the caller,
                                            // StockItemCardActivity's 4384 branch, close itself as
                                            // well.
                                            Intent data = new Intent();
                                            data.putExtra("StockDetailsActivity.EXTRA_STOCK_ITEM", item);
                                            data.putExtra("StockDetailsActivity.EXTRA_STOCK_ITEM_REMOVED", true);
                                            setResult(RESULT_OK, data);
                                            EventBus.getDefault().post(
                                                    new StockRefreshEvent());
                                            finish();
                                        }

                                        @Override
                                        public void failure(RetrofitError error) {
                                        }
                                    };
                            final SalonsAPI api = ApiProvider.getApi();
                            AppUtils.beforeRequest(false);
                            final StockItemCallback stockItemCallback = new StockItemCallback(id, callback);
                            // The delete request carries the item id and the repository's session
                            // key, with the callback above reached through the StockItemCallback
                            // built from the same id.
                            api.deleteStockItem(id, repository.getSessionKey(), stockItemCallback);
                        }).setNegativeButton(R.string.cancel, null).show();
                return;
            }
            // Any id that is not sell or write-off falls through to income; the remove button has
            // already returned above, so in practice this is the replenish button.
            Activity activity; StockItem item2; MovementItem.OperationType operation; int code;
            if (viewId == R.id.stock_sell) {
                activity = StockDetailsActivity.this;
                item2 = item;
                operation = MovementItem.OperationType.outcome_sell;
                code = 4383;
            } else if (viewId == R.id.stock_write_off) {
                activity = StockDetailsActivity.this;
                item2 = item;
                operation = MovementItem.OperationType.outcome;
                code = 4382;
            } else {
                activity = StockDetailsActivity.this;
                item2 = item;
                operation = MovementItem.OperationType.income;
                code = 4381;
            }
            // The request code chosen here is what onActivityResult matches to reload the item.
            StockOperationActivity.start(activity, item2, operation, code);
        };
        writeOffButton.setOnClickListener(clickListener);
        sellButton.setOnClickListener(clickListener);
        replenishButton.setOnClickListener(clickListener);
        removeButton.setOnClickListener(clickListener);
        removeButton.setVisibility(item.id != 0 ? View.VISIBLE : View.GONE);
        priceInput.setVisibility(View.VISIBLE);
        findView(R.id.stock_details_price_header).setVisibility(View.VISIBLE);
        findView(R.id.stock_details_price_footer).setVisibility(View.VISIBLE);
        // The price filter is built with a scale of 2, matching the two-place shift used when the
        // stored price is displayed below.
        priceInput.setFilters(new InputFilter[] { new DecimalFilter(2) });

        // Category and units taps go through dispatcher objects given this activity and a number;
        // brand taps open VeltaVioListActivity directly.
        categoryView.setOnClickListener(new app.registration3.ClickDispatcher(this, 16));
        brandView.setOnClickListener(v ->
                VeltaVioListActivity
                    .start(StockDetailsActivity.this));
        unitsView.setOnClickListener(new ClickDispatcher(this, 3));
        // The stock/category label is filled only when both ids are set, in the same "stock,
        // category" form that onActivityResult builds.
        if (item.stock_item_category_id != 0 && item.stock_id != 0) {
            final StringBuilder cat = new StringBuilder().append(item.stock_name).append(", ").append(item.stock_item_category_name);
            categoryView.setText(cat);
        }
        if(item.stock_item_brand_id != 0 && !TextUtils.isEmpty(item.stock_item_brand_name)) {
            brandView.setText(item.stock_item_brand_name);
        }
        articleInput.setText(item.vendor_code);
        // Remaining quantity can be typed only for a new item. For an existing item the field and
        // its header are hidden, and quantity changes through the movement buttons.
        remainsInput.setVisibility(item.id == 0 ? View.VISIBLE : View.GONE);
        findView(R.id.remains_header).setVisibility(item.id != 0 ? View.GONE : View.VISIBLE);
        // A zero quantity shows as an empty field rather than "0".
        if (item.quantity != 0) {
            remainsInput.setText(Integer.toString(item.quantity));
        } else {
            remainsInput.setText("");
        }
        if (!TextUtils.isEmpty(item.description)) {
            descriptionInput.setText(item.description);
        } else {
            descriptionInput.setText("");
        }
        if (item.unit != null) {
            unitsView.setText(item.unitLabel(this));
        }
        // A null or zero price shows an empty field. Otherwise the stored value is shown with the
        // point moved two places left, so 12345 displays as "123.45".
        if (item.price == null || item.price.equals(BigDecimal.ZERO)) {
            priceInput.setText("");
        } else {
            priceInput.setText(item.price.movePointLeft(2).toString());
        }
        nameInput.setText(item.name);
    }

    /**
     * Marks a field with an error, scrolls the form to the field's y position and focuses it; a
     * null or empty message falls back to a default string. A posted runnable clears the error
     * again after 2000 ms, so the mark is only temporary.
     */
    public final void showFieldError(TextView view, String message) {
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.login_toast_text_empty);
        }
        view.setError(message);
        int y = (int) view.getY();
        scrollView.smoothScrollTo(0, y);
        view.postDelayed(() -> view.setError(null), 2000);
        view.requestFocus();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.accept_stock_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override public final void onDestroy() {
        presenter.unsubscribe();
        super.onDestroy();
    }

    @Override public final boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes without setting a result, so unless one was set earlier the caller
        // receives the default RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.action_stock_accept) {
            // The hub's onClick takes a non-null view; case 3 does not read it.
            acceptListener.onClick(getWindow().getDecorView());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
