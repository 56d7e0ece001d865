/*
 * Accepts tree items without a stock, and stock items that carry no category and are neither
 * create-category nor create-stock rows; it rejects every other item.
 */
package app.stock.reports;

import predicates.Predicate;

import ru.dalvetix.screens.stock.stocks.StockCategoriesTreeActivity;

public final class CategoryTreeFilterPredicate implements Predicate {
    @Override
    public final boolean apply(Object obj) {
        StockCategoriesTreeActivity.TreeItem treeItem = (StockCategoriesTreeActivity.TreeItem) obj;
        return treeItem.stock == null || (treeItem.category == null && !treeItem.createCategory && !treeItem.createStock);
    }
}
