/*
 * Turns a list of stocks into the category tree of the stock report category picker. On each
 * result it installs a fresh tree adapter on the activity and flattens the stocks and their
 * categories into tree items. It then builds a tree with CategoryTreeFilterPredicate and
 * StockCategoryTreeHelper, optionally expands it, and hands the root to the adapter. Row taps go
 * through CategoryTreeSelectListener, which reaches the activity through this callback's activity
 * field.
 */
package app.stock.reports;

import java.util.ArrayList;
import java.util.List;

import app.util2.AppUtils;

import app.tree.TreeNode;

import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.model.stock.StockCategory;
import ru.dalvetix.screens.reports.stock.StockReportCategoryActivity;
import ru.dalvetix.screens.stock.stocks.StockCategoriesTreeActivity;
import rx.Subscriber;

public final class CategoryListCallback extends Subscriber {
    public final StockReportCategoryActivity activity;

    public CategoryListCallback(StockReportCategoryActivity stockReportCategoryActivity) {
        this.activity = stockReportCategoryActivity;
    }

    @Override
    public final void onError(Throwable th) {
        AppUtils.showProgress(false);
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onNext(Object obj) {
        AppUtils.showProgress(false);
        // The adapter is attached while still empty; setRoot at the end of this method gives it
        // the data.
        StockCategoriesTreeActivity.StockTreeAdapter treeAdapter = new StockCategoriesTreeActivity.StockTreeAdapter(this.activity.categoryList, true, new CategoryTreeSelectListener(this));
        this.activity.categoryAdapter = treeAdapter;
        this.activity.categoryList.setAdapter(treeAdapter);
        ArrayList arrayList = new ArrayList();
        // Each stock is followed by its own categories. For example, stock A with categories x and
        // y gives the items A, A/x, A/y.
        for (Stock stock : (List<Stock>) obj) {
            arrayList.add(new StockCategoriesTreeActivity.TreeItem(stock));
            if (stock.stock_item_categories != null) {
                for (StockCategory category : stock.stock_item_categories) {
                    arrayList.add(new StockCategoriesTreeActivity.TreeItem(stock, category));
                }
            }
        }
        StockCategoriesTreeActivity.StockTreeNode treeNode = (StockCategoriesTreeActivity.StockTreeNode) TreeNode.buildTree(arrayList, new CategoryTreeFilterPredicate(), new StockCategoryTreeHelper());
        // Expansion happens only when the starting intent asked for it; the default is collapsed.
        if (this.activity.getIntent().getBooleanExtra("StockReportCategoryActivity.EXTRA_EXPANDED", false)) {
            treeNode.expandAll();
        }
        this.activity.categoryAdapter.setRoot(treeNode);
    }
}
