package screens;

import app.rx.Function;

import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.model.stock.StockCategory;
import ru.dalvetix.model.stock.StocksReports;

/**
 * Selectors used by the stock report: the sales movement of an item, a category's id for the
 * report request, and a stock's name for the filter line.
 */
public final class ServiceSelectors {
    public static final Function<StocksReports.StockMovements, StocksReports.ReportMovement> outcomeSell =
            movements -> movements.outcomeSell;
    public static final Function<StockCategory, Integer> categoryId = category -> category.id;
    public static final Function<Stock, String> stockName = stock -> stock.name;

    private ServiceSelectors() {
    }
}
