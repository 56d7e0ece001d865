/*
 * Maps values on the stock report screen; the shared `OUTCOME_SELECTOR` picks a stock item's
 * outcome movement for the outcome card's list.
 */
package app.stockreport;

import app.rx.Function;

import ru.dalvetix.model.stock.StocksReports;

// Kind 0 selects the outcome movement; any other kind scales an integer by a quarter.
public final class MovementSelector implements Function {
    public static final MovementSelector OUTCOME_SELECTOR = new MovementSelector(0);
    public static final MovementSelector QUARTER_SCALE = new MovementSelector(1);
    public final int kind;

    public MovementSelector(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object map(Object obj) {
        // Only kind 0 selects a movement; every other kind expects an `Integer` input and fails
        // with a cast error on anything else.
        switch (this.kind) {
            case 0:
                return ((StocksReports.StockMovements) obj).outcome;
            default:
                int intValue = ((Integer) obj).intValue();
                // For example, 10 maps to 2.5f and -3 maps to -0.75f.
                return Float.valueOf(((float) intValue) * 0.25f);
        }
    }
}
