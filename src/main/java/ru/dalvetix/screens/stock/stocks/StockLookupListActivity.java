/*
 * Lists stocks for the user to pick from when creating a new one and returns the pick to the
 * caller. onCreate loads stocks from SalonRepository, keeps those an ActionDispatcher predicate
 * accepts and fills StockListAdapter, whose first row, while showCreate is true, is a custom-stock
 * entry. A tap finishes with RESULT_OK and carries the chosen stock's name in RESULT_BRAND, or no
 * name for the custom row. StockCategoriesTreeActivity opens it under request 10 and passes its
 * own loaded stocks as STOCK_NAMES.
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

import app.api.callbacks.SalonRepository;
import app.calendarsync.ActionDispatcher;
import app.util2.ListUtils;
import helpers.ViewInflater;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

import ru.dalvetix.R;
import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.screens.BaseScreenActivity;
import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class StockLookupListActivity extends BaseScreenActivity implements AdapterView.OnItemClickListener {
    public static final String STOCK_NAMES = ViewInflater.appendClassName(StockLookupListActivity.class, new StringBuilder(), ".STOCK_NAMES");
    public static final String RESULT_BRAND = ViewInflater.appendClassName(StockLookupListActivity.class, new StringBuilder(), ".RESULT_BRAND");

    public ListView listView;
    public View progressBar;
    public View emptyView;

    public StockListAdapter adapter;
    /**
     * Adds the custom-stock row at position 0; it is never set false in this class, so the row
     * count and visibility logic always include it.
     */
    public boolean showCreate = true;
    public Subscription subscription = new CompositeSubscription();
    /**
     * Stock list passed in by the caller, read before the load starts.
     */
    public ArrayList<Stock> stocks;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.store_details_create_stock));
        setContentView(R.layout.activity_category_list);
        initAnalytics();
        listView = (ListView) findViewById(R.id.list_view);
        progressBar = findViewById(R.id.progress_bar);
        emptyView = findViewById(R.id.list_empty_view);

        adapter = new StockListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        stocks = getIntent().getParcelableArrayListExtra(STOCK_NAMES);
        ListUtils.showLoading(false);
        subscription = SalonRepository.getInstance().getStocks(Boolean.TRUE, null, null)
                .subscribe(new Subscriber() {
                    @Override
                    public final void onCompleted() {
                    }

                    @Override
                    public final void onError(Throwable e) {
                        ListUtils.hideLoading(false);
                        if (e instanceof RetrofitError) {
                            SalonRepository.getInstance().handleApiError((RetrofitError) e, false);
                        }
                    }

                    @Override
                    public final void onNext(Object o) {
                        List list = (List) o;
                        ListUtils.hideLoading(false);
                        // Only items the ActionDispatcher predicate accepts are shown.
                        List<Stock> realNames = ListUtils.filterList(list, new ActionDispatcher(StockLookupListActivity.this, 5));

                        // Clearing before adding keeps a second emission from duplicating rows.
                        adapter.stocks.clear();
                        adapter.stocks.addAll(realNames);
                        adapter.notifyDataSetChanged();
                        progressBar.setVisibility(View.GONE);
                        // The list stays visible while the create row exists even with no stocks,
                        // and the empty view appears only with no stocks and no create row; with
                        // showCreate true and zero stocks the list shows just the custom row.
                        listView.setVisibility(realNames.isEmpty() && !showCreate ? View.GONE : View.VISIBLE);
                        emptyView.setVisibility(!realNames.isEmpty() || showCreate ? View.GONE : View.VISIBLE);
                    }
                });

    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Position 0 is the "custom stock" row, which returns no name
        if (position > 0) {
            // getItem indexes the stock list directly, so the create-row offset is removed here:
            // tapping position 3 returns stocks.get(2).
            Stock stock = (Stock) adapter.getItem(position - 1);
            intent.putExtra(RESULT_BRAND, stock.name);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public final void onDestroy() {
        subscription.unsubscribe();
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public final class StockListAdapter extends BaseAdapter {

        public ArrayList<Stock> stocks = new ArrayList();

        @Override
        public final int getCount() {
            // One extra row for the custom entry: three stocks give four rows.
            return stocks.size() + (showCreate ? 1 : 0);
        }

        @Override
        public final Object getItem(int position) {
            // Takes an index into stocks, not a list position, so callers subtract the create row
            // themselves.
            return stocks.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Reuses convertView when given, so each branch below resets the text and drawables it
            // changes.
            if (view == null) {
                view = ViewInflater.inflate(parent, R.layout.list_item_category, parent, false);
            }
            // The disclosure view follows showCreate for every row.
            view.findViewById(R.id.disclosure).setVisibility(showCreate ? View.VISIBLE : View.GONE);
            if (showCreate && position == 0) {
                TextView textView = (TextView) view.findViewById(R.id.name);
                getLayoutInflater().inflate(R.layout.list_item_category, listView, false);
                textView.setText(R.string.store_details_create_stock_custom);
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_event_add_service, 0, 0, 0);
                textView.setCompoundDrawablePadding(ListUtils.dpToPx(8.0F, StockLookupListActivity.this));
            } else {
                TextView textView = (TextView) view.findViewById(R.id.name);
                // Shifts the index by one when the create row occupies position 0.
                textView.setText(stocks.get(showCreate ? position - 1 : position).name);
                // Clears the add icon that a recycled custom row may still hold.
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            return view;
        }

    }

}
