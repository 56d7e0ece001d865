/*
 * Tree selection callback that reports every category item as selected and ignores select calls,
 * so no selection state changes through it.
 */
package app.stock.reports;

import app.tree.TreeAdapter;

import ru.dalvetix.screens.stock.stocks.StockCategoriesTreeActivity;

public final class CategoryNodeCallback implements TreeAdapter.SelectionCallback<StockCategoriesTreeActivity.TreeItem> {

  @Override
  public boolean isSelected(StockCategoriesTreeActivity.TreeItem object) {
    return true;
  }

  @Override
  public void select(StockCategoriesTreeActivity.TreeItem object) {

  }
}
