/*
 * Turns one stock balances response into list rows: each balance adds a balance row followed by
 * one row per movement. For example, balances with two and zero movements give four rows: the
 * first balance, its two movements, then the second balance. Each getItems call builds a new list.
 */
package app.stock.movements;

import java.util.ArrayList;
import java.util.List;

import ru.dalvetix.api.results.GenericPaginationResult;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.StockBalance;
import ru.dalvetix.model.stock.StockBalances;

public final class MovementPage extends GenericPaginationResult<MovementRow> {
    public final StockBalances r;

    public MovementPage(StockBalances r) {
        this.r = r;
    }

    @Override
    public ArrayList<MovementRow> getItems() {
        List<StockBalance> stockBalances = r.stock_balances;
        ArrayList<MovementRow> result = new ArrayList<>();
        for (StockBalance stockBalance : stockBalances) {
            // a balance row is followed by its movements
            result.add(new MovementRow(stockBalance));
            List<MovementItem> stockMovements = stockBalance.getStockMovements();
            for (MovementItem movement : stockMovements) {
                result.add(new MovementRow(stockBalance, movement));
            }
        }
        return result;
    }
}
