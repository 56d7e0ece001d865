/*
 * Predicate that tests items against the stock id of the owner tree node. Depending on kind, it is
 * applied to tree nodes or to Stock objects.
 */
package app.stockfilter;

import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.screens.stock.stocks.StockCategoriesTreeActivity;

import predicates.Predicate;

public final class StockCategoryPredicate implements Predicate {

	public final StockCategoriesTreeActivity.StockTreeNode owner;
	// 0 matches expanded tree nodes, any other value matches stocks
	public final int kind;

	public StockCategoryPredicate(StockCategoriesTreeActivity.StockTreeNode owner, int dummy) {
		this.kind = dummy;
		this.owner = owner;
	}

	@Override
	public final boolean apply(Object arg) {
		switch (kind) {
			case 0: {
				final StockCategoriesTreeActivity.StockTreeNode node = (StockCategoriesTreeActivity.StockTreeNode) arg;
				// A node matches only when it is expanded, carries a stock, and that stock's id
				// equals the owner's. With owner id 5, an expanded node of stock 5 matches, while
				// a collapsed node or a node without a stock does not.
				return node.expanded
						&& node.value.stock != null
						&& node.value.stock.id == owner.value.stock.id;
			}
			default: {
				final Stock stock = (Stock) arg;
				return stock.id == owner.value.stock.id;
			}
		}
	}

}
