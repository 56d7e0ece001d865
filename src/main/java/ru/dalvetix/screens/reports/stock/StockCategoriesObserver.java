/*
 * Receives the stock list requested by StockReportStoreActivity and turns it into the selectable
 * stock/category tree. On each emitted list it hides the loading indicator, installs a fresh
 * adapter on the activity, and flattens every stock followed by its categories into tree items. It
 * then builds the tree, marks the stocks and categories passed in the launching intent into the
 * activity's shared selection set, expands it if asked, and hands the root to the adapter. Errors
 * only hide the loading indicator.
 */
package ru.dalvetix.screens.reports.stock;


import java.util.ArrayList;
import java.util.List;

import app.util2.AppUtils;

import app.stock.reports.CategoryNodeCallback;
import app.stock.reports.EmptyCategoryPredicate;
import app.stock.reports.StockCategoryComparator;

import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.model.stock.StockCategory;
import ru.dalvetix.screens.stock.stocks.StockCategoriesTreeActivity;
import rx.Subscriber;

public final class StockCategoriesObserver extends Subscriber {

    public final StockReportStoreActivity activity;

    public StockCategoriesObserver( StockReportStoreActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onNext(Object response) {
        // Unchecked cast: the emitted value must be a List of Stock, or this line throws
        // ClassCastException.
        List<Stock> rootNode = (List<Stock>) response;
        AppUtils.hideLoading(false);
        activity.adapter = activity.new StockCategoryAdapter(activity.recyclerView, new CategoryNodeCallback());
        activity.recyclerView.setAdapter(activity.adapter);

        // Each stock row is followed directly by its own category rows, so stock A with categories
        // x and y gives [A, A/x, A/y]; a stock whose category list is null contributes only its
        // own row.
        ArrayList<StockCategoriesTreeActivity.TreeItem> items = new ArrayList<>();

        for (Stock residence: rootNode) {
            items.add( new StockCategoriesTreeActivity.TreeItem(residence));
            if (residence.stock_item_categories != null) {
                for (final StockCategory category : residence.stock_item_categories) {
                    items.add(new StockCategoriesTreeActivity.TreeItem(residence, category));
                }
            }
        }

        StockCategoriesTreeActivity.StockTreeNode node = StockCategoriesTreeActivity.StockTreeNode.buildTree(items, new EmptyCategoryPredicate(), new StockCategoryComparator());
        // The previous picks travel in the launching intent under the same keys the activity later
        // returns, and the activity's selectedItems set is handed in so the accept action sees
        // them.
        node.collectMatches(activity.getIntent().getParcelableArrayListExtra(StockReportStoreActivity.EXTRA_STOCK),
                activity.getIntent().getParcelableArrayListExtra(StockReportStoreActivity.EXTRA_CATEGORY), activity.selectedItems);
        if (activity.getIntent().getBooleanExtra(StockReportStoreActivity.EXTRA_EXPANDED, false)) {
            node.expandAll();
        }

        // The root is set last, after matching and expansion, so the adapter receives the tree in
        // its final state.
        activity.adapter.setRoot(node);
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable error) {
        AppUtils.hideLoading(false);
    }
}
