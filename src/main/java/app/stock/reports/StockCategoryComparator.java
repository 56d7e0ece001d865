/*
 * Builds StockTreeNode instances and decides when two tree items count as equal. The items must be
 * two distinct objects whose stocks share an id, and the first item must have no category and not
 * be a create-category entry.
 */
package app.stock.reports;

import ru.dalvetix.screens.stock.stocks.StockCategoriesTreeActivity;
import app.tree.TreeNode;

public final class StockCategoryComparator implements TreeNode.NodeFactory<StockCategoriesTreeActivity.TreeItem, StockCategoriesTreeActivity.StockTreeNode> {

  @Override
  public boolean areEqual(StockCategoriesTreeActivity.TreeItem node1,
                          StockCategoriesTreeActivity.TreeItem node2) {

    // Conditions on createCategory and category are checked only on node1, so swapping the
    // arguments can change the result.
    return
            node1 != node2
                    &&
                    node1.stock != null
                    &&
                    node2.stock != null
                    &&
                    !node1.createCategory
                    &&
                    node1.category == null
                    &&
                    node1.stock.id == node2.stock.id;
  }

  @Override
  public StockCategoriesTreeActivity.StockTreeNode create() {
    return new StockCategoriesTreeActivity.StockTreeNode();
  }
}
