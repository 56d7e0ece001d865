/*
 * Forwards tree row events from TreeAdapter to StockCategoriesTreeActivity.openItem for the owning
 * activity, casting each object to a TreeItem.
 */
package ru.dalvetix.screens.stock.stocks;

import app.tree.TreeAdapter;

public final class CategoryClickListener implements TreeAdapter.SelectionCallback {
    public final StockCategoriesTreeActivity activity;

    public CategoryClickListener(StockCategoriesTreeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void select(Object o) {
        StockCategoriesTreeActivity.TreeItem treeItem = (StockCategoriesTreeActivity.TreeItem) o;
        StockCategoriesTreeActivity.openItem(activity, treeItem, false);
    }

    @Override
    public final boolean isSelected(Object o) {
        StockCategoriesTreeActivity.TreeItem treeItem = (StockCategoriesTreeActivity.TreeItem) o;
        // Passing fromCheckBox true makes stock rows open nothing here, while category and create
        // rows act as on a tap; the method always reports true.
        StockCategoriesTreeActivity.openItem(activity, treeItem, true);
        return true;
    }
}
