/*
 * Records one stock movement for the StockItem passed by start(): a replenishment, a write-off or
 * a sale. start stores the item and the operation's ordinal in the intent, and onCreate restores
 * both, picks the title and shows the customer row only for sales. Date and customer arrive as
 * activity results, which onActivityResult writes into the date, customerId and customerName
 * fields. The accept menu item runs submit, which checks the inputs and then either passes the
 * movement to SalonRepository.stockOperation or saves it as local entity changes.
 * finishWithSuccess then reports the quantity and closes with RESULT_OK.
 */
package ru.dalvetix.screens.stock.stockops;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.Date;

import app.util2.AppUtils;

import app.api.callbacks.SalonRepository;
import app.data.SalonQueries;
import app.reflect.EntityChangeTracker;
import app.runnables.ActionRunnable;
import app.stock.session.MovementPriceForm;

import inputfilter.DecimalFilter;


import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.EntityChanges;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.StockItem;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.screens.consumption.MonthPicker;

import app.listeners3.ClickDispatcher;

public class StockOperationActivity extends BaseScreenActivity {

    /**
     * Fallback operation ordinal, and the calendar_event_id sent with each movement.
     */
    public static final int DEFAULT_VALUE = 0;

    public TextView dateView;
    public TextView numberView;
    public TextView priceView;
    public TextView descriptionView;
    public TextView customerView;
    public StockItem stockItem;
    public MovementItem.OperationType operationType;

    /**
     * Defaults to the start of today until a date result replaces it.
     */
    public Date date = AppUtils.startOfDay(new Date());
    public String customerName;
    /**
     * Profile id of the picked contact; 0 means no customer has been chosen, and submit blocks a
     * sale in that case.
     */
    public int customerId;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        stockItem = getIntent().getParcelableExtra("StockOperationActivity.EXTRA_STOCK_ITEM");
        // The operation travels as its ordinal; with no extra, ordinal 0 selects the first
        // constant of OperationType.
        operationType = MovementItem.OperationType.values()[
                getIntent().getIntExtra("StockOperationActivity.EXTRA_OPERATION", DEFAULT_VALUE)];

        String title;
        switch (operationType) {
            case outcome_sell:
                title = getString(R.string.store_details_sell);
                break;
            case outcome:
                title = getString(R.string.store_details_write_off);
                break;
            // Any other type, including income, gets the replenish title.
            default:
                title = getString(R.string.store_details_replenish);
        }
        setActionBarTitle(title);
        setContentView(R.layout.activity_stock_item_movement);

        dateView = (TextView) findViewById(R.id.movement_date);
        numberView = (TextView) findViewById(R.id.movement_number);
        priceView = (TextView) findViewById(R.id.movement_price);
        descriptionView = (TextView) findViewById(R.id.movement_description);
        customerView = (TextView) findViewById(R.id.movement_customer);

        // DecimalFilter is built with 2, the same number of places by which submit moves the
        // decimal point of the price.
        priceView.setFilters(new InputFilter[]{new DecimalFilter(2)});

        dateView.setOnClickListener(new ClickDispatcher(this, 4));
        dateView.setText(AppUtils.formatDate(date));

        if (!TextUtils.isEmpty(customerName)) {
            customerView.setText(customerName);
        }

        if (operationType == MovementItem.OperationType.outcome_sell) {
            findViewById(R.id.movement_customer_header).setVisibility(View.VISIBLE);
            customerView.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.movement_customer_header).setVisibility(View.GONE);
            customerView.setVisibility(View.GONE);
        }

        customerView.setOnClickListener(new settings.notification.ClickDispatcher(this, 4));

        // The form gets the root view, the item, and whether this is a replenishment; submit later
        // asks it to confirm a price change.
        movementForm = new MovementPriceForm(findView(R.id.root), stockItem,
                operationType == MovementItem.OperationType.income);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.accept_stock_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        if (item.getItemId() == R.id.action_stock_accept) {
            submit();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public final void submit() {

        // Checks run in order, and each failure shows the same toast and stops. They reject a
        // missing date, a missing quantity, a missing price unless the operation is a write-off,
        // and a sale with no customer.
        if (date == null) {
            AppUtils.showToast(this, R.string.login_toast_text_empty);
            return;
        }

        if (numberView.getText().length() == 0) {
            AppUtils.showToast(this, R.string.login_toast_text_empty);
            return;
        }

        if (priceView.getText().length() == 0 &&
                operationType != MovementItem.OperationType.outcome) {

            AppUtils.showToast(this, R.string.login_toast_text_empty);
            return;
        }

        if (operationType == MovementItem.OperationType.outcome_sell &&
                customerId == 0) {

            AppUtils.showToast(this, R.string.login_toast_text_empty);
            return;
        }

        // When confirmPriceChange returns false, submit stops without saving; the ActionRunnable
        // it receives is built for this activity.
        if (!movementForm
                .confirmPriceChange(new ActionRunnable(this, 0))) {

            return;
        }

        if (isOffline()) {
            // Price text becomes a BigDecimal with the point moved two places right, so "12.5" is
            // sent as 1250; an empty price, allowed only for write-offs, is sent as null.
            SalonRepository.getInstance().stockOperation(
                    operationType, stockItem.id,
                    Integer.parseInt(numberView.getText().toString()),
                    priceView.getText().length() > 0 ?
                            new BigDecimal(priceView.getText().toString()).movePointRight(2) : null,
                    descriptionView.getText().toString(),
                    date,
                    customerId,
                    DEFAULT_VALUE,
                    new Callback<MovementItem>() {
                        // Only a successful reply finishes the screen.
                        @Override
                        public void success(MovementItem movement, Response response) {
                            finishWithSuccess();
                        }

                        @Override
                        public void failure(RetrofitError error) {

                        }
                    }
            );
        } else {
            // Otherwise the movement is built field by field from the same values as above and
            // saved as entity changes under the next local id. The screen then finishes at once.
            MovementItem movement = new MovementItem();
            movement.stock_item_id = stockItem.id;
            movement.quantity = Integer.parseInt(numberView.getText().toString());
            movement.total_price = priceView.getText().length() > 0 ?
                    new BigDecimal(priceView.getText().toString()).movePointRight(2) : null;
            movement.description = descriptionView.getText().toString();
            movement.date = date;
            movement.customer_id = customerId;
            movement.calendar_event_id = DEFAULT_VALUE;
            movement.operation_type = operationType;

            EntityChanges.createChanges(EntityChangeTracker.nextLocalId(), movement).save();

            finishWithSuccess();
        }
    }

    public final void finishWithSuccess() {
        // The message is the parsed quantity, a space and the item's unit label, so a quantity of
        // 5 gives "5 " followed by the label.
        String formattedOpertaion = Integer.parseInt(numberView.getText().toString()) +
                " " + stockItem.unitLabel(this);
        // Stays empty for any operation type not listed below.
        String successMessage = "";
        switch (operationType) {
            case income:
                successMessage = getString(R.string.store_movement_income_success, formattedOpertaion);
                break;
            case outcome_sell:
                successMessage = getString(R.string.store_movement_sell_success, formattedOpertaion);
                break;
            case outcome:
                successMessage = getString(R.string.store_movement_outcome_success, formattedOpertaion);
                break;
        }
        // RESULT_OK is set before finish so the caller, which used startActivityForResult,
        // receives it.
        setResult(Activity.RESULT_OK);
        Toast.makeText(app, successMessage, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Results are handled only on RESULT_OK. The case that reads contact_id sets the
            // customer, and the case that reads MonthPicker.EXTRA_DATE sets the date.
            switch (requestCode) {
                case 2824:
                    Contact contact = SalonQueries.getContactForSalon(data.getExtras().getInt("contact_id"));
                    String name;
                    // An unknown contact id leaves the previous customer in place.
                    if (contact != null) {
                        customerId = contact.profile_id;
                        name = contact.getName();
                        customerName = name;
                        customerView.setText(name);
                    }

                    break;
                case 3553:

                    date = (Date) data.getSerializableExtra(MonthPicker.EXTRA_DATE);
                    String newDateText = AppUtils.formatDate(date);
                    dateView.setText(newDateText);
                    break;
            }
        }
    }

    /**
     * requestCode comes back to the calling activity's onActivityResult when this screen finishes
     * with its result.
     */
    public static void start(Activity activity, StockItem item, MovementItem.OperationType operation, int requestCode) {
        Intent start = new Intent(activity, StockOperationActivity.class);
        start.putExtra("StockOperationActivity.EXTRA_STOCK_ITEM", item);
        start.putExtra("StockOperationActivity.EXTRA_OPERATION", operation.ordinal());

        activity.startActivityForResult(start, requestCode);
    }

    public MovementPriceForm movementForm;

}
