/*
 * Adapts a movements API result into a pagination page, exposing its stock_movements list as the
 * page items. The caller copies the pagination data in.
 */
package stock;

import java.util.ArrayList;

import ru.dalvetix.api.results.GenericPaginationResult;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.MovementsItemResult;

public final class MovementsPage extends GenericPaginationResult<MovementItem> {

	public final MovementsItemResult result;

	public MovementsPage(MovementsItemResult result) {
		this.result = result;
	}

	@Override
	public ArrayList<MovementItem> getItems() {
		return result.stock_movements;
	}

}
