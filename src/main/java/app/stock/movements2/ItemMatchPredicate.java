/*
 * Accepts tree items with no stock, or items that stand for a stock alone: no category and neither
 * create flag set.
 */
package app.stock.movements2;

import predicates.Predicate;

import ru.dalvetix.screens.stock.stocks.StockCategoriesTreeActivity;

public final class ItemMatchPredicate implements Predicate<StockCategoriesTreeActivity.TreeItem> {
    @Override
    public boolean apply(StockCategoriesTreeActivity.TreeItem item) {
        return item.stock == null || (item.category == null && !item.createCategory && !item.createStock);
    }
}
