package api;

import java.util.Date;
import java.util.List;

/**
 * One stock report request of the dashboard stock card: the period, an optional stock item id
 * (0 or null for all items) and the brand, category and stock ids the report is limited to.
 */
public final class StockReportRequest {
    public final Date from;
    public final Date to;
    public final Integer stockItemId;
    public final List<Integer> brandIds;
    public final List<Integer> categoryIds;
    public final List<Integer> stockIds;

    public StockReportRequest(Date from, Date to, Integer stockItemId, List<Integer> brandIds, List<Integer> categoryIds, List<Integer> stockIds) {
        this.from = from;
        this.to = to;
        this.stockItemId = stockItemId;
        this.brandIds = brandIds;
        this.categoryIds = categoryIds;
        this.stockIds = stockIds;
    }
}
