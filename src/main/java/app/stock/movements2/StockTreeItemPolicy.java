/*
 * Tells TreeNode.buildTree how to create stock tree nodes and when one item may take another as
 * its child.
 */
package app.stock.movements2;

import app.tree.TreeNode;

import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.screens.stock.stocks.StockCategoriesTreeActivity;

public final class StockTreeItemPolicy implements TreeNode.NodeFactory<StockCategoriesTreeActivity.TreeItem, StockCategoriesTreeActivity.StockTreeNode> {

    @Override
    public boolean areEqual(StockCategoriesTreeActivity.TreeItem t1, StockCategoriesTreeActivity.TreeItem t2) {
        // Внимание, это не метод сравнения по значению!
        // Нам важна только возможность добавления дочернего.
        if (t1 != t2) {
            Stock stock1 = t1.stock;
            if (stock1 != null) {
                Stock stock2 = t2.stock;
                // Example: a stock item S and a category item with the same stock id give true for
                // (S, category item). The reverse gives false because that item has a category,
                // and an item never matches itself.
                if (stock2 != null && !t1.createCategory && t1.category == null && stock1.id == stock2.id) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public StockCategoriesTreeActivity.StockTreeNode create() {
        return new StockCategoriesTreeActivity.StockTreeNode();
    }
}
