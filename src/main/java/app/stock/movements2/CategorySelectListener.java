/*
 * Handles taps in the stock and category tree of the movement filter screen. It sends the chosen
 * category, or else the item's stock, back through MovementFilterActivity.returnFilter, using the
 * filter activity held by the StockMovementLoadCallback that built the tree.
 */
package app.stock.movements2;

import app.tree.TreeAdapter;

import ru.dalvetix.model.stock.StockCategory;
import ru.dalvetix.screens.stock.movement.main.MovementFilterActivity;
import ru.dalvetix.screens.stock.stocks.StockCategoriesTreeActivity;

public final class CategorySelectListener implements TreeAdapter.SelectionCallback {

    public final StockMovementLoadCallback delegate;

    public CategorySelectListener(StockMovementLoadCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void select(Object obj) {
        // obj must be a StockCategoriesTreeActivity.TreeItem, or this cast throws
        // ClassCastException.
        StockCategoriesTreeActivity.TreeItem item = (StockCategoriesTreeActivity.TreeItem) obj;
        StockCategory category = item.category;
        if(category != null) {
            // Выбрана группа
            MovementFilterActivity.returnFilter(this.delegate.filterActivity, null, category, null);
        } else {
            // Выбран склад
            MovementFilterActivity.returnFilter(this.delegate.filterActivity, null, null, item.stock);
        }
    }

    @Override
    public boolean isSelected(Object obj) {
        StockCategory category = ((StockCategoriesTreeActivity.TreeItem) obj).category;
        // Every item reports itself as selected, and an item with a category also returns that
        // category as the filter during this check.
        if(category != null) {
            MovementFilterActivity.returnFilter(this.delegate.filterActivity, null, category, null);
        }
        return true;
    }
}
