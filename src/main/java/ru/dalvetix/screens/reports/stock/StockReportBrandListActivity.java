/*
 * Lets the user pick several brands for the stock report and returns them to the caller. The
 * preselected brands arrive in the launching intent, and the brand list is requested from
 * SalonRepository and handed to BrandListCallback. Tapping a row toggles its brand in
 * selectedBrands and redraws the checkmarks. The accept action returns the selection under the
 * same key the preselection came in on.
 */
package ru.dalvetix.screens.reports.stock;

import helpers.ViewInflater;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.stock.reports.BrandListCallback;

import app.api.callbacks.SalonRepository;

import java.util.ArrayList;

import rx.Subscription;

import rx.subscriptions.CompositeSubscription;

import ru.dalvetix.R;
import ru.dalvetix.model.stock.VeltaVio;
import ru.dalvetix.screens.BaseScreenActivity;

public class StockReportBrandListActivity extends BaseScreenActivity implements AdapterView.OnItemClickListener {

    /**
     * One key serves both the incoming preselection extra and the returned result.
     */
    public static final String BRANDS_RESULT_KEY = ViewInflater.buildKey(StockReportBrandListActivity.class, new StringBuilder(), ".RESULT_BRAND");

    public View progressBar;
    public TextView emptyView;
    public ListView listView;
    public StockReportBrandListActivity.BrandListAdapter adapter;
    public Subscription brandsRequest;
    public ArrayList<VeltaVio> selectedBrands;

    public StockReportBrandListActivity() {
        // Placeholder subscription, so brandsRequest is not null before onCreate replaces it.
        this.brandsRequest = new CompositeSubscription();
        this.selectedBrands = new ArrayList<>();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBarTitle(getString(R.string.store_details_brands_title));
        setContentView(R.layout.activity_category_list);


        initAnalytics();

        this.listView = (ListView) findViewById(R.id.list_view);
        this.progressBar = findViewById(R.id.progress_bar);
        this.emptyView = (TextView) findViewById(R.id.list_empty_view);

        this.adapter = new StockReportBrandListActivity.BrandListAdapter();
        // Replaces the empty list from the constructor with the brands passed in by the caller.
        this.selectedBrands = getIntent().getParcelableArrayListExtra(BRANDS_RESULT_KEY);

        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);

        this.emptyView.setText(R.string.store_brand_empty_hint);
        // The adapter shows only what is in its brands list, which starts empty, so rows appear
        // only once brands are placed there.
        this.brandsRequest = SalonRepository.getInstance().getStockBrands(null, true)
                .subscribe(new BrandListCallback(this));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.accept_stock_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        // Unsubscribing ends the brand request, so nothing is delivered to a destroyed activity.
        this.brandsRequest.unsubscribe();
        super.onDestroy();
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        VeltaVio selectBrand = (VeltaVio) this.adapter.getItem(position);
        // Tapping toggles selection. contains and remove rely on VeltaVio.equals, so a
        // preselected brand matches a loaded one only when equals says so.
        if (this.selectedBrands.contains(selectBrand)) {
            this.selectedBrands.remove(selectBrand);
        } else {
            this.selectedBrands.add(selectBrand);
        }

        // Redraws every row so the checkmarks follow the new selection.
        adapter.notifyDataSetChanged();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // Home finishes without setting a result; every item, handled or not, returns true.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        if (item.getItemId() == R.id.action_stock_accept) {
            Intent result = new Intent();
            // The whole current selection goes back, including preselected brands that were never
            // tapped.
            result.putExtra(BRANDS_RESULT_KEY, this.selectedBrands);
            setResult(Activity.RESULT_OK, result);
            finish();
        }

        return true;
    }

    public final class BrandListAdapter extends BaseAdapter {

        public ArrayList<VeltaVio> brands;

        public BrandListAdapter() {
            this.brands = new ArrayList<>();
        }

        @Override
        public final int getCount() {
            return this.brands.size();
        }

        @Override
        public final Object getItem(int position) {
            return this.brands.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // Rows have no stable ids, so the position serves as the id.
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given and inflates a new one only otherwise.
            if (convertView == null) {
                convertView = ViewInflater.inflate(parent, R.layout.list_item_category, parent, false);
            }

            ImageView disclosureView = (ImageView) convertView.findViewById(R.id.disclosure);
            TextView nameView = (TextView) convertView.findViewById(R.id.name);

            VeltaVio brand = this.brands.get(position);

            // The checkmark comes from selectedBrands membership, which uses VeltaVio.equals.
            disclosureView.setImageResource(selectedBrands.contains(brand) ? R.drawable.ic_apply_tree : R.drawable.ic_apply_tree_unselected);
            nameView.setText(brand.name);
            // Removes any drawables around the name text.
            nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            return convertView;
        }
    }
}
