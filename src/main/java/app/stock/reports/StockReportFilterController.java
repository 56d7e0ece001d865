/*
 * Keeps the store, category and brand filters of a stock report and shows them in a clickable
 * label with a clear button. Tapping the label opens a dialog of filter types, and each choice
 * starts a picker activity for a result. The picker is started through fragment when that field is
 * set, and through activity otherwise. The host must forward results to onActivityResult, which
 * replaces the selections, rewrites the label and runs the onFilterChanged callback.
 */
package app.stock.reports;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.screens.FunctionalSelector;
import fonts.AppTypefaces;
import app.adapters.TextViewChecker;
import app.filter.DispatchFunction;
import app.convert.ItemFunctions;
import app.marketing.base.ActionClickListener;
import app.util2.AppUtils;

import java.util.ArrayList;

import ru.dalvetix.R;
import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.model.stock.VeltaVio;
import ru.dalvetix.model.stock.StockCategory;
import ru.dalvetix.screens.reports.stock.StockReportBrandListActivity;
import ru.dalvetix.screens.reports.stock.StockReportStoreActivity;

public final class StockReportFilterController {
    public Activity activity;
    public View clearButton;
    /**
     * When non-null, pickers are started from this fragment, so Android delivers their results to
     * the fragment rather than the activity. A set fragment also makes an empty filter show an
     * empty label instead of the generic text.
     */
    public Fragment fragment;
    public TextView filterLabel;
    /**
     * Dialog entries in the order store, category, brand; the dialog's indexes 0, 1 and 2 map to
     * them.
     */
    public String[] filterTypeNames;
    public Runnable onFilterChanged;
    public ArrayList<Stock> selectedStocks = new ArrayList<>();
    public ArrayList<StockCategory> selectedCategories = new ArrayList<>();
    public ArrayList<VeltaVio> selectedBrands = new ArrayList<>();
    /**
     * Filled from the store and category picker results; it takes no part in hasFilters or in the
     * label text.
     */
    public ArrayList<StockCategory> selectedStockCategories = new ArrayList<>();

    public StockReportFilterController(Activity activity2, Runnable runnable) {
        this.activity = activity2;
        this.onFilterChanged = runnable;
        // The activity's layout must already contain the filter and filter_clear views, since they
        // are looked up here and used right away.
        this.filterLabel = (TextView) activity2.findViewById(R.id.filter);
        this.clearButton = activity2.findViewById(R.id.filter_clear);
        this.filterLabel.setOnClickListener(v -> showFilterTypeDialog());
        // This order must match the index checks in showFilterTypeDialog.
        this.filterTypeNames = new String[]{activity2.getString(R.string.stock_report_filter_store), activity2.getString(R.string.stock_report_filter_category), activity2.getString(R.string.stock_report_filter_brand)};
        this.clearButton.setOnClickListener(new ActionClickListener(this, runnable, 7));
        // Sets the initial label. fragment is still null at this point, so with no selections the
        // label shows the generic filters string.
        updateFilterText();
    }

    public final boolean hasFilters() {
        // Sum of the three list sizes, so any selected stock, brand or category makes this true.
        return this.selectedStocks.size() + this.selectedBrands.size() + this.selectedCategories.size() > 0;
    }

    public final void clearFilters() {
        this.selectedStocks.clear();
        this.selectedBrands.clear();
        this.selectedCategories.clear();
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Canceled picker results leave the current filters untouched.
        if (resultCode == Activity.RESULT_OK) {
            // The store picker (1674) and the category picker (1675) return the same extras, so
            // they share one branch. All earlier selections, brands included, are dropped first.
            if (requestCode == 1675 || requestCode == 1674) {
                clearFilters();
                this.selectedCategories = intent.getParcelableArrayListExtra("StockReportStoreActivity.EXTRA_CATEGORY");
                this.selectedStocks = intent.getParcelableArrayListExtra("StockReportStoreActivity.EXTRA_STOCK");
                this.selectedStockCategories = intent.getParcelableArrayListExtra("StockReportStoreActivity.EXTRA_STOCK_CATEGORY_LIST");
                updateFilterText();
                this.onFilterChanged.run();
            }
            // A brand picker result replaces the brand list and drops any stock and category
            // selections.
            if (requestCode == 1676) {
                clearFilters();
                this.selectedBrands = intent.hasExtra(StockReportBrandListActivity.BRANDS_RESULT_KEY) ? intent.getParcelableArrayListExtra(StockReportBrandListActivity.BRANDS_RESULT_KEY) : null;
                updateFilterText();
                this.onFilterChanged.run();
            }
        }
    }

    public final void showFilterTypeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(R.string.stock_report_filter_type);
        builder.setItems(this.filterTypeNames, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                Fragment fragment;
                ArrayList<Stock> arrayList;
                ArrayList<StockCategory> arrayList2;
                Intent intent;
                // Index 2 opens the brand picker with request code 1676. The current brand
                // selection is sent under the same key the result comes back with.
                if (i != 0) {
                    if (i != 1) {
                        if (i == 2) {
                            if (StockReportFilterController.this.fragment != null) {
                                fragment = StockReportFilterController.this.fragment;
                                intent = new Intent(fragment.getActivity(), StockReportBrandListActivity.class);
                                intent.putExtra(StockReportBrandListActivity.BRANDS_RESULT_KEY, StockReportFilterController.this.selectedBrands);
                                fragment.startActivityForResult(intent, 1676);
                            } else {
                                Activity hostActivity = StockReportFilterController.this.activity;
                                intent = new Intent(hostActivity, StockReportBrandListActivity.class);
                                intent.putExtra(StockReportBrandListActivity.BRANDS_RESULT_KEY, StockReportFilterController.this.selectedBrands);
                                hostActivity.startActivityForResult(intent, 1676);
                            }
                        }
                    } else if (StockReportFilterController.this.fragment != null) {
                        fragment = StockReportFilterController.this.fragment;
                        arrayList = StockReportFilterController.this.selectedStocks;
                        arrayList2 = StockReportFilterController.this.selectedCategories;
                        int defaultFlags = StockReportStoreActivity.DEFAULT_FLAGS;
                        intent = new Intent(fragment.getActivity(), StockReportStoreActivity.class);
                        intent.putExtra("StockReportStoreActivity.EXTRA_EXPANDED", true);
                        intent.putExtra("StockReportStoreActivity.EXTRA_STOCK", arrayList);
                        intent.putExtra("StockReportStoreActivity.EXTRA_CATEGORY", arrayList2);
                        fragment.startActivityForResult(intent, 1675);
                    } else {
                        StockReportStoreActivity.start(StockReportFilterController.this.activity, StockReportFilterController.this.selectedStocks, StockReportFilterController.this.selectedCategories, true, 1675);
                    }
                } else if (StockReportFilterController.this.fragment != null) {
                    fragment = StockReportFilterController.this.fragment;
                    arrayList = StockReportFilterController.this.selectedStocks;
                    arrayList2 = StockReportFilterController.this.selectedCategories;
                    int defaultFlags = StockReportStoreActivity.DEFAULT_FLAGS;
                    intent = new Intent(fragment.getActivity(), StockReportStoreActivity.class);
                    intent.putExtra("StockReportStoreActivity.EXTRA_STOCK", arrayList);
                    intent.putExtra("StockReportStoreActivity.EXTRA_CATEGORY", arrayList2);
                    fragment.startActivityForResult(intent, 1674);
                } else {
                    StockReportStoreActivity.start(StockReportFilterController.this.activity, StockReportFilterController.this.selectedStocks, StockReportFilterController.this.selectedCategories, false, 1674);
                }
            }
        });
        AlertDialog create = builder.create();
        create.show();
        // Fonts are applied after show(), once the dialog's window holds its views.
        AppTypefaces.apply(create.getWindow().getDecorView(), TextViewChecker.KIND_8);
    }

    /**
     * Builds the label from the current selections and shows or hides the clear button.
     */
    public final void updateFilterText() {
        StringBuilder sb = new StringBuilder();
        if (hasFilters()) {
            // Each non-empty group gets its label, a space, and its names joined by ", ", with
            // groups on separate lines. For example, stocks A and B plus brand C give "<stocks
            // label> A, B", a newline, then "<brands label> C".
            if (!this.selectedStocks.isEmpty()) {
                sb.append(this.activity.getString(R.string.report_stock_filters_stocks));
                sb.append(' ');
                sb.append(AppUtils.join(AppUtils.map(this.selectedStocks, FunctionalSelector.stockName), ", "));
            }
            if (!this.selectedCategories.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(this.activity.getString(R.string.report_stock_filters_categories));
                sb.append(' ');
                sb.append(AppUtils.join(AppUtils.map(this.selectedCategories, DispatchFunction.CATEGORY_NAME_GETTER), ", "));
            }
            if (!this.selectedBrands.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(this.activity.getString(R.string.report_stock_filters_brands));
                sb.append(' ');
                sb.append(AppUtils.join(AppUtils.map(this.selectedBrands, ItemFunctions.veltaVioName), ", "));
            }
        }
        // With no filters, a host without a fragment shows the generic filters string, while a
        // fragment host gets an empty label.
        if (sb.length() != 0 || this.fragment != null) {
            this.filterLabel.setText(sb.toString());
        } else {
            this.filterLabel.setText(R.string.filters);
        }
        // The clear button is shown only while at least one filter is set.
        this.clearButton.setVisibility(hasFilters() ? View.VISIBLE : View.GONE);
    }
}
