/*
 * Lets the user pick a category for a stock, or choose to enter a custom one, and returns the
 * choice to the caller. onCreate reads the stock and the names already in use from the intent.
 * loadCategories then fetches all stocks, takes the one AppUtils.find returns, and fills the
 * adapter with its categories minus the used names. StockCategoryAdapter puts an extra create row
 * at position 0 while showCreateItem is true, and onItemClick maps list positions back to
 * categories. When no stock or no categories come back, the screen returns the stock alone and
 * closes.
 */
package ru.dalvetix.screens.stock.stocks;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.List;

import app.util2.AppUtils;

import app.api.callbacks.SalonRepository;

import helpers.ViewInflater;

import app.calendarsync.ActionDispatcher;


import retrofit.RetrofitError;

import ru.dalvetix.R;
import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.model.stock.StockCategory;
import ru.dalvetix.screens.BaseScreenActivity;
import rx.Subscriber;

public class StockCategoriesLookupActivity extends BaseScreenActivity implements AdapterView.OnItemClickListener {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBarTitle(getString(R.string.store_details_create_category));

        setContentView(R.layout.activity_category_list);

        initAnalytics();

        listView = (ListView) findViewById(R.id.list_view);
        progressBar = findViewById(R.id.progress_bar);
        emptyView = findViewById(R.id.list_empty_view);

        adapter = new StockCategoryAdapter();

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        usedNames = getIntent().getStringArrayListExtra(EXTRA_USED_NAMES);
        stock = getIntent().getParcelableExtra(EXTRA_STOCK);

        loadCategories();

    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Position 0 is the custom row, so it returns no category name, while position 3 maps to
        // adapter item 2. The stock from the intent is always returned.
        Intent result = new Intent();
        if (position > 0) {
            StockCategory item = (StockCategory) adapter.getItem(position - 1);
            result.putExtra(RESULT_STOCK_CATEGORY, item.name);
        }
        result.putExtra(RESULT_STOCK, stock);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public ListView listView;
    public View progressBar;
    public View emptyView;

    /**
     * Names passed in by the caller; categories with these names are left out of the list. May be
     * null, in which case nothing is filtered.
     */
    public ArrayList<String> usedNames;
    public Stock stock;

    /**
     * Rows are the fetched categories, with one create row in front while showCreateItem is true.
     */
    public final class StockCategoryAdapter extends BaseAdapter {

        public ArrayList<StockCategory> items = new ArrayList<>();

        @Override
        public final int getCount() {
            // For example, 3 categories plus the create row give 4 rows.
            return items.size() + (showCreateItem ? 1 : 0);
        }

        @Override
        public final Object getItem(int position) {
            // Takes an index into items, not a list position; onItemClick subtracts one before
            // calling it.
            return items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = ViewInflater.inflate(parent, R.layout.list_item_category, parent, false);
            }
            // Every row shows the disclosure indicator while showCreateItem is true.
            convertView.findViewById(R.id.disclosure).setVisibility(showCreateItem ? View.VISIBLE : View.GONE);
            TextView nameView = (TextView) convertView.findViewById(R.id.name);

            if (showCreateItem && position == 0) {
                //add custom category

                getLayoutInflater().inflate(R.layout.list_item_category, listView, false);
                nameView.setText(R.string.store_details_create_category_custom);
                nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_event_add_service, 0, 0, 0);
                nameView.setCompoundDrawablePadding(AppUtils.dpToPx(8.0F, StockCategoriesLookupActivity.this));
            } else {
                StockCategory item = items.get(showCreateItem ? position - 1 : position);
                nameView.setText(item.name);
                // Clears the create icon that a recycled view may still carry from row 0.
                nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }


            return convertView;
        }
    }

    public StockCategoriesLookupActivity.StockCategoryAdapter adapter;
    /**
     * Controls the create row: it adds one to getCount and keeps the list visible even when no
     * categories remain.
     */
    public boolean showCreateItem = true;

    private void loadCategories() {
        // Progress is hidden again in both onNext and onError.
        AppUtils.showProgress(false);
        SalonRepository.getInstance().getStocks(true, null, "all")
                .subscribe(new Subscriber() {
                    @Override
                    public final void onNext(Object result) {
                        List<Stock> stocks = (List<Stock>) result;
                        AppUtils.hideProgress(false);
                        // Progress is hidden first, so it goes away even when the activity is
                        // already finishing and the result is dropped.
                        if (isFinishing()) {
                            return;
                        }

                        Stock stock = AppUtils.find(stocks, new ActionDispatcher(StockCategoriesLookupActivity.this, 4));
                        if (stock != null && stock.stock_item_categories != null
                                && !stock.stock_item_categories.isEmpty()) {

                            List<StockCategory> categories = AppUtils.filter(
                                    stock.stock_item_categories,
                                    // The categories whose names the stock does not use yet.
                                    category -> usedNames == null || !usedNames.contains(category.name));

                            adapter.items.clear();
                            adapter.items.addAll(categories);
                            adapter.notifyDataSetChanged();

                            progressBar.setVisibility(View.GONE);
                            // With showCreateItem true, the list stays visible and the empty view
                            // hidden even if every category was filtered out. Only with it false
                            // does an empty result show the empty view.
                            listView.setVisibility(categories.isEmpty() && !showCreateItem ?
                                    View.GONE : View.VISIBLE);
                            emptyView.setVisibility(!categories.isEmpty() || showCreateItem ?
                                    View.GONE : View.VISIBLE);
                        } else {
                            // With no matching stock or no categories there is nothing to pick, so
                            // the screen returns RESULT_OK with only the stock and no category
                            // name.
                            Intent intent= new Intent();
                            intent.putExtra(RESULT_STOCK, StockCategoriesLookupActivity.this.stock);
                            setResult(RESULT_OK,intent);
                            finish();
                        }
                    }


                    @Override
                    public final void onError(Throwable e) {
                        AppUtils.hideProgress(false);
                        // Only Retrofit errors go to handleApiError; other errors just hide
                        // progress, and the screen stays open.
                        if (e instanceof RetrofitError) {
                            SalonRepository.getInstance().handleApiError((RetrofitError) e, false);
                        }
                    }

                    @Override
                    public final void onCompleted() {

                    }
                });
    }

    /**
     * Intent keys are built by ViewInflater.appendClassName from StockLookupListActivity and a
     * suffix, so callers read and write them through these constants.
     */
    public static final String EXTRA_STOCK =
            ViewInflater.appendClassName(StockLookupListActivity.class, new StringBuilder(), ".STOCK");
    public static final String EXTRA_USED_NAMES =
            ViewInflater.appendClassName(StockLookupListActivity.class, new StringBuilder(), ".USED_NAMES");
    public static final String RESULT_STOCK_CATEGORY =
            ViewInflater.appendClassName(StockLookupListActivity.class, new StringBuilder(), ".RESULT_STOCK_CATEGORY");
    public static final String RESULT_STOCK =
            ViewInflater.appendClassName(StockLookupListActivity.class, new StringBuilder(), ".RESULT_STOCK");
}
