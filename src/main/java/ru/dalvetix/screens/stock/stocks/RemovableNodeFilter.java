/*
 * Accepts rows without a stock and plain stock rows, and rejects category and create-category
 * rows, for TreeNode.buildTree in StockCategoriesTreeActivity.
 */
package ru.dalvetix.screens.stock.stocks;

import predicates.Predicate;

public final class RemovableNodeFilter implements Predicate {
    @Override
    public final boolean apply(Object o) {
        StockCategoriesTreeActivity.TreeItem treeItem = (StockCategoriesTreeActivity.TreeItem) o;
        return (treeItem.stock == null || (treeItem.category == null && !treeItem.createCategory && !treeItem.createStock));
    }
}
