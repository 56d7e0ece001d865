/*
 * Acts as the cache key for one page of stock balances: page, page size, a date range and an
 * optional stock id. Two keys are equal when all five fields match, and a null date or stock id
 * matches only null. hashCode folds the same fields, so equal keys hash alike. getTtlMillis
 * returns 100 for every key.
 */
package app.stock.cache;

import java.util.Date;

import app.cache.ExpiringKey;

public class BalancesRequest extends ExpiringKey {
    /**
     * StockBalancesLoader sends page + 1 to the API, so page 0 here requests page 1.
     */
    public int page;
    public int pageSize;
    public Date from;
    public Date to;
    public Integer stockId;

    public BalancesRequest(int page, int pageSize, Date dateFrom, Date dateTo, Integer stockId) {
        this.page = page;
        this.pageSize = pageSize;
        this.from = dateFrom;
        this.to = dateTo;
        this.stockId = stockId;
    }

    @Override
    public long getTtlMillis() {
        return 100;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // The exact class is compared rather than tested with instanceof, so an instance of a
        // subclass is never equal to this class.
        if (obj != null && BalancesRequest.class == obj.getClass()) {
            BalancesRequest data = (BalancesRequest) obj;
            if (this.page != data.page) {
                return false;
            }
            if (this.pageSize != data.pageSize) {
                return false;
            }
            Date date = this.from;
            if (date != null ? !date.equals(data.from) : data.from != null) {
                return false;
            }
            Date date2 = this.to;
            if (date2 != null ? !date2.equals(data.to) : data.to != null) {
                return false;
            }
            Integer num = this.stockId;
            Integer num2 = data.stockId;
            return num != null ? num.equals(num2) : num2 == null;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int i = this.page;
        int size = this.pageSize;
        // Fields are folded with 31 in order: page 2 and pageSize 20 give 2*31+20 = 82, and the
        // null-safe dates and stock id are folded in after. A null field counts as 0, and int
        // overflow wraps.
        int pageHash = (i * 31) + size;
        Date date = this.from;
        int stockIdHash = 0;
        int hashCode = ((pageHash * 31) + (date == null ? 0 : date.hashCode())) * 31;
        Date date2 = this.to;
        int hashCode2 = (hashCode + (date2 == null ? 0 : date2.hashCode())) * 31;
        Integer num = this.stockId;
        if (num != null) {
            stockIdHash = num.hashCode();
        }
        return hashCode2 + stockIdHash;
    }
}
