/*
 * Lets the user name a new stock, or rename or delete an existing one passed in the intent.
 * onCreate fills the shared stock field from EXTRA_STOCK or builds a fresh active Stock. The save
 * menu action copies the typed name into that field before saveStockItem sends it to the API.
 * Delete and save replies go to StockEditCloseCallback and StockEditResultCallback, each built
 * with this activity.
 */
package ru.dalvetix.screens.stock.stock;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

import app.util2.AppUtils;

import app.api.callbacks.SalonRepository;
import app.api.callbacks.StockCallback;
import app.api.callbacks.StockSaveCallback;
import app.stock.edit.StockEditCloseCallback;
import app.stock.edit.StockEditResultCallback;

import helpers.ViewInflater;

import ru.dalvetix.R;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.screens.BaseScreenActivity;

import trust.ApiProvider;

public class StockEditActivity extends BaseScreenActivity {

    /**
     * Intent key for the Stock being edited; when present, the screen works on that stock and
     * shows the remove button.
     */
    public static final String EXTRA_STOCK =
            ViewInflater.appendClassName(StockEditActivity.class, new StringBuilder(), ".EXTRA_STOCK");

    /**
     * Optional intent key for a name that prefills the field; it is read after EXTRA_STOCK, so it
     * replaces the stock's own name.
     */
    public static final String EXTRA_STOCK_NAME =
            ViewInflater.appendClassName(StockEditActivity.class, new StringBuilder(), ".EXTRA_STOCK_NAME");


    public EditText nameEdit;
    public TextView removeButton;
    /**
     * Stock shown on screen; set in onCreate and read by both the delete listener and
     * saveStockItem.
     */
    public Stock stock;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBarTitle(getString(R.string.title_stock));

        initAnalytics();

        setContentView(R.layout.activity_stock_edit);

        nameEdit = (EditText) findViewById(R.id.consumption_category_name);
        removeButton = (TextView) findViewById(R.id.consumption_remove);
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion sends the current stock's id with the session key, and StockCallback
                // gets the same id plus the close callback for this activity.
                SalonRepository repository = SalonRepository.getInstance();
                int id = stock.id;
                StockEditCloseCallback closeCallback = new StockEditCloseCallback(StockEditActivity.this);
                SalonsAPI api = ApiProvider.getApi();
                AppUtils.showProgress(false);
                StockCallback callback = new StockCallback(id, closeCallback);
                api.deleteStock(id, repository.getSessionKey(), callback);
            }
        });

        if (getIntent().hasExtra(EXTRA_STOCK)) {
            stock = getIntent().getParcelableExtra(EXTRA_STOCK);
            removeButton.setVisibility(View.VISIBLE);
            nameEdit.setText(stock.name);
        } else {
            stock = new Stock();
            // A new stock starts active, so the first save sends the flag as "true".
            stock.active = true;
        }

        if (getIntent().hasExtra(EXTRA_STOCK_NAME)) {
            nameEdit.setText(getIntent().getStringExtra(EXTRA_STOCK_NAME));
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        } else if (itemId == R.id.action_save) {
            // An empty name shows the name hint and nothing is saved; both branches then fall
            // through to the superclass handler.
            if (TextUtils.isEmpty(nameEdit.getText())) {
                AppUtils.showMessage(this, R.string.store_stock_name_hint);
            } else {

                stock.name = nameEdit.getText().toString(); // обновить значения уатрибутов

                saveStockItem(); //сохранить
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void saveStockItem() { //сохранить данные склада
        SalonRepository repository = SalonRepository.getInstance();
        Stock stock = this.stock;
        StockEditResultCallback resultCallback = new StockEditResultCallback(this);
        SalonsAPI api = ApiProvider.getApi();
        // Form parameters are the session key, the name, and the active flag written as "true" or
        // "false".
        HashMap<String, String> params = new HashMap<>();
        params.put("session_key", repository.getSessionKey());
        params.put("name", stock.name);
        params.put("active", Boolean.toString(stock.active));
        StockSaveCallback callback = new StockSaveCallback(resultCallback);
        int id = stock.id;
        // an existing stock has a positive id and is updated, a new one is created
        if (id > 0) {
            api.putStock(id, params, callback);
        } else {
            api.postStock(params, callback);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_session, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
