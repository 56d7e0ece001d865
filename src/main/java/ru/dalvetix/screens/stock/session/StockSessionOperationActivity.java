/*
 * Form for creating, editing or removing one stock movement for a given operation type. The
 * presence of a movement extra decides between edit mode (prefilled fields, remove button) and
 * create mode. saveMovement checks the inputs, writes them into the movement and returns it as
 * RESULT_OK only for removals, new movements or changed ones. Change detection compares against a
 * hash taken when the form opens. Prices are shown in units with two decimals and stored in
 * total_price multiplied by 100.
 */
package ru.dalvetix.screens.stock.session;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.stock.session.StockOperationClickListener;
import app.registration3.ClickDispatcher;
import app.data.SalonQueries;
import inputfilter.DecimalFilter;
import app.stock.session.MovementPriceForm;
import app.util2.AppUtils;

import java.math.BigDecimal;
import java.util.Date;

import ru.dalvetix.R;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.StockItem;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.screens.consumption.MonthPicker;

public class StockSessionOperationActivity extends BaseScreenActivity {
    public static final int DEFAULT_FLAG = 0;
    public StockItem stockItem;
    public MovementItem.OperationType operationType;
    public TextView dateView;
    public TextView quantityView;
    public TextView priceView;
    public TextView descriptionView;
    public TextView customerView;
    public MovementItem movement;
    public MovementPriceForm stockSelector;
    /**
     * A snapshot of movement.hashCode() taken before any edits. saveMovement compares against it
     * to detect changes.
     */
    public int originalHash;
    public Button removeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // May be null when an existing movement is opened without a stock item. onCreate then
        // loads the item by the movement's stock_item_id.
        stockItem = getIntent().getParcelableExtra("StockOperationActivity.EXTRA_STOCK_ITEM");

        // A missing extra gives the first enum constant.
        operationType = MovementItem.OperationType.values()[getIntent().getIntExtra("StockOperationActivity.EXTRA_OPERATION", 0)];
        movement = getIntent().hasExtra("StockOperationActivity.EXTRA_MOVEMENT") ? (MovementItem) getIntent().getParcelableExtra("StockOperationActivity.EXTRA_MOVEMENT") : new MovementItem();
        // Must be taken before any field of the movement is set, or every edit would look
        // unchanged.
        originalHash = movement.hashCode();

        // The replenish title is the default, and only the outcome and outcome_sell types replace
        // it.
        int messageId = R.string.store_details_replenish;
        switch (operationType) {
            case outcome: messageId = R.string.store_details_write_off; break;
            case outcome_sell: messageId = R.string.store_details_sell; break;
        }

        String actionTitle = getString(messageId);

        setActionBarTitle(
                (stockItem != null)
                ? (actionTitle + " " + stockItem.name)
                : (actionTitle + " " + movement.stock_item_name)
        );

        setContentView(R.layout.activity_stock_item_movement);

        removeButton = (Button) findView(R.id.remove);
        dateView = findViewById(R.id.movement_date);
        quantityView = findViewById(R.id.movement_number);
        priceView = findViewById(R.id.movement_price);
        descriptionView = findViewById(R.id.movement_description);

        customerView = findViewById(R.id.movement_customer);
        customerView.setVisibility(View.GONE);
        findViewById(R.id.movement_customer_header).setVisibility(View.GONE);

        // The price field takes at most two decimal places, matching the two-place shift used when
        // reading and writing total_price.
        priceView.setFilters(new InputFilter[]{new DecimalFilter(2)});

        // The date is only shown when no stock item was passed and the movement is not tied to a
        // calendar event.
        dateView.setVisibility(
                stockItem == null && movement.calendar_event_id == 0
                ? View.VISIBLE
                : View.GONE
            );

        if (stockItem == null) {
            dateView.setText(AppUtils.formatDate(movement.date));
            dateView.setOnClickListener(new ClickDispatcher(this, 15));
        }

        findViewById(R.id.movement_date_header).setVisibility(View.GONE);

        if (getIntent().hasExtra("StockOperationActivity.EXTRA_MOVEMENT")) {
            quantityView.setText(Integer.toString(movement.quantity));
            descriptionView.setText(movement.description);
            // total_price holds the amount times 100, so a stored 12345 is shown as "123.45".
            priceView.setText(movement.total_price.movePointLeft(2).toString());

            removeButton.setVisibility(View.VISIBLE);
        } else
            removeButton.setVisibility(View.GONE);

        // Deletion is only confirmed through this dialog. The positive button is handled by
        // StockOperationClickListener with this activity.
        removeButton.setOnClickListener(view -> new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setMessage(R.string.stk_movement_remove_message)
                .setPositiveButton(R.string.delete, new StockOperationClickListener(this))
                .setNegativeButton(R.string.cancel, null)
                .show());

        if (stockItem != null)
            stockSelector = new MovementPriceForm(findView(R.id.root), stockItem, operationType == MovementItem.OperationType.income);
        else {
            // If the movement's stock item is not found, onCreate returns and stockSelector stays
            // null. saveMovement then skips the price-change confirmation.
            stockItem = SalonQueries.getStockItemById(movement.stock_item_id);
            if (stockItem == null)
                return;

            stockSelector = new MovementPriceForm(findView(R.id.root), stockItem, operationType == MovementItem.OperationType.income);

        }
    }

    /**
     * Passing a null movement opens the form in create mode. The result returns to the activity
     * under requestCode.
     */
    public static void launch(Activity activity, StockItem stockItem, MovementItem.OperationType operationType, MovementItem movement, int requestCode) {
        Intent intent = new Intent(activity, StockSessionOperationActivity.class);

        intent.putExtra("StockOperationActivity.EXTRA_STOCK_ITEM", stockItem);
        intent.putExtra("StockOperationActivity.EXTRA_OPERATION", operationType.ordinal());

        if (movement != null)
            intent.putExtra("StockOperationActivity.EXTRA_MOVEMENT", movement);

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The same extras as launch, but the result goes to the fragment.
     */
    public static void launchFromFragment(Fragment fragment, StockItem stockItem, MovementItem.OperationType operationType, MovementItem movement, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), StockSessionOperationActivity.class);

        intent.putExtra("StockOperationActivity.EXTRA_STOCK_ITEM", stockItem);
        intent.putExtra("StockOperationActivity.EXTRA_OPERATION", operationType.ordinal());

        if (movement != null)
            intent.putExtra("StockOperationActivity.EXTRA_MOVEMENT", movement);

        fragment.startActivityForResult(intent, requestCode);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.accept_stock_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        if (item.getItemId() == R.id.action_stock_accept) {
            // Accepting always saves without removal.
            saveMovement(false);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void saveMovement(boolean remove) {
        // Quantity is always required. Price is required for every type except a plain write-off
        // (outcome).
        if (quantityView.getText().length() == 0) {
            AppUtils.showToast(this, R.string.login_toast_text_empty);
            return;
        }

        if (priceView.getText().length() == 0 && operationType != MovementItem.OperationType.outcome) {
            AppUtils.showToast(this, R.string.login_toast_text_empty);
            return;
        }

        // confirmPriceChange receives a retry of this same call. When it returns false the save
        // stops here and can run again through that retry.
        if (stockSelector != null && !stockSelector.confirmPriceChange(() -> saveMovement(remove)))
            return;

        if (stockItem != null) {
            movement.stock_item_id = stockItem.id;
            movement.stock_item_name = stockItem.name;
        }

        movement.operation_type = operationType;
        // parseInt throws if the text is not a whole number.
        movement.quantity = Integer.parseInt(quantityView.getText().toString());

        // An empty price, which only outcome allows, leaves total_price unchanged. Otherwise
        // "123.45" is stored as 12345.
        if (priceView.getText().length() > 0)
            movement.total_price = new BigDecimal(priceView.getText().toString()).movePointRight(2);

        movement.description = descriptionView.getText().toString();

        // Only report a result for removals, new movements or actual changes
        if (remove || movement.id == 0 || originalHash != movement.hashCode()) {
            Intent intent = new Intent();

            intent.putExtra("StockOperationActivity.EXTRA_MOVEMENT", movement);

            if (remove)
                intent.putExtra("StockOperationActivity.EXTRA_REMOVED", true);

            setResult(Activity.RESULT_OK, intent);
        }

        finish();
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result 3872 carries the chosen date under MonthPicker.EXTRA_DATE. It is stored on the
        // movement and shown in the date field.
        if (resultCode == Activity.RESULT_OK && requestCode == 3872) {
            movement.date = (Date) data.getSerializableExtra(MonthPicker.EXTRA_DATE);
            dateView.setText(AppUtils.formatDate(movement.date));
        }
    }
}
