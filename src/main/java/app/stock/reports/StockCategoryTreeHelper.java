/*
 * Node factory for the stock category tree. create makes empty StockTreeNode objects. areEqual
 * returns true only for two distinct items that both have stocks with the same id, where the first
 * item has no category and is not a create-category row.
 */
package app.stock.reports;

import ru.dalvetix.screens.stock.stocks.StockCategoriesTreeActivity;

import app.tree.TreeNode;

public final class StockCategoryTreeHelper implements TreeNode.NodeFactory {
    @Override
    public final Object create() {
        return new StockCategoriesTreeActivity.StockTreeNode();
    }

    @Override
    public final boolean areEqual(Object o1, Object o2) {
        StockCategoriesTreeActivity.TreeItem treeItem = (StockCategoriesTreeActivity.TreeItem) o1;
        StockCategoriesTreeActivity.TreeItem treeItem2 = (StockCategoriesTreeActivity.TreeItem) o2;
        if (treeItem == treeItem2 || treeItem.stock == null || treeItem2.stock == null || treeItem.createCategory || treeItem.category != null || treeItem.stock.id != treeItem2.stock.id) {
            return false;
        }
        return true;
    }
}
