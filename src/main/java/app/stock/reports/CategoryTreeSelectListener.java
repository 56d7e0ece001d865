/*
 * Tree selection callback for the stock report category picker. Tapping a row ends the activity
 * through finishWithSelection, passing the row's category when it has one and otherwise its stock.
 */
package app.stock.reports;

import app.tree.TreeAdapter;

import ru.dalvetix.screens.reports.stock.StockReportCategoryActivity;
import ru.dalvetix.screens.stock.stocks.StockCategoriesTreeActivity;

public final class CategoryTreeSelectListener implements TreeAdapter.SelectionCallback {
    public final CategoryListCallback parent;

    public CategoryTreeSelectListener(CategoryListCallback categoryListCallback) {
        this.parent = categoryListCallback;
    }

    @Override
    public final void select(Object obj) {
        StockCategoriesTreeActivity.TreeItem treeItem = (StockCategoriesTreeActivity.TreeItem) obj;
        // Only one of the two selection arguments is filled and the other is null. For example, a
        // plain stock row sends (null, stock).
        if (treeItem.category != null) {
            StockReportCategoryActivity.finishWithSelection(this.parent.activity, treeItem.category, null);
        } else {
            StockReportCategoryActivity.finishWithSelection(this.parent.activity, null, treeItem.stock);
        }
    }

    @Override
    public final boolean isSelected(Object obj) {
        StockCategoriesTreeActivity.TreeItem treeItem = (StockCategoriesTreeActivity.TreeItem) obj;
        if (treeItem.category != null) {
            StockReportCategoryActivity.finishWithSelection(this.parent.activity, treeItem.category, null);
        }
        return true;
    }
}
