/*
 * Matches items that have no stock, and items that have a stock but no category and are neither a
 * create-category nor a create-stock entry.
 */
package app.stock.reports;

import ru.dalvetix.screens.stock.stocks.StockCategoriesTreeActivity;

public final class EmptyCategoryPredicate implements predicates.Predicate<StockCategoriesTreeActivity.TreeItem> {

  @Override
  public boolean apply(StockCategoriesTreeActivity.TreeItem missing) {
    return
            missing.stock == null
                    ||
                    (
                            missing.category == null
                                    &&
                                    !missing.createCategory
                                    &&
                                    !missing.createStock
                    );
  }
}
