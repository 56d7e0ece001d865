/*
 * Shows stock categories for the stock report filter and returns the chosen category or stock to
 * the caller. Loading starts in onCreate through SalonRepository with a CategoryListCallback.
 * finishWithSelection packs the choice into the result and closes the screen.
 */
package ru.dalvetix.screens.reports.stock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.callbacks.SalonRepository;
import app.stock.reports.CategoryListCallback;
import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.model.stock.StockCategory;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.screens.stock.stocks.StockCategoriesTreeActivity;
import androidx.recyclerview.widget.DividerItemDecoration;

public class StockReportCategoryActivity
        extends BaseScreenActivity {

    public RecyclerView categoryList;
    public StockCategoriesTreeActivity.StockTreeAdapter categoryAdapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.filters));
        setContentView(R.layout.activity_stock_report_category);

        this.categoryList = (RecyclerView) findViewById(R.id.container);
        final RecyclerView.LayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        final DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        this.categoryList.setLayoutManager(manager);
        this.categoryList.addItemDecoration(decoration);

        // categoryAdapter starts null for a new instance, so stocks are requested with the
        // progress indicator shown; an adapter already held would be attached directly.
        if (this.categoryAdapter == null) {
            AppUtils.setProgressVisible(true);
            SalonRepository.getInstance()
                    .getStocks(null, true, "all")
                    .subscribe(new CategoryListCallback(this));
        } else {
            this.categoryList.setAdapter(categoryAdapter);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        // Every menu item is reported as handled; only Home closes the screen.
        return true;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results are only forwarded to the base class; nothing here reads them.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each extra is added only when its argument is non-null, so the caller may get a category, a
     * stock, both or neither, always with RESULT_OK.
     */
    public static void finishWithSelection(StockReportCategoryActivity self, StockCategory category, Stock stock) {
        final Intent result = new Intent();

        if (category != null) {
            result.putExtra("StockReportCategoryActivity.EXTRA_CATEGORY", category);
        }

        if (stock != null) {
            result.putExtra("StockReportCategoryActivity.EXTRA_STOCK", stock);
        }

        self.setResult(Activity.RESULT_OK, result);
        self.finish();
    }
}
