/*
 * Acts as the cache key for one page of stock movements: page, page size, a date range and
 * optional category, warehouse and product ids. equals accepts only objects of exactly this class
 * with all seven fields equal, and a null field matches only null. hashCode folds the same fields
 * with 31, so equal keys give equal hashes. getTtlMillis returns 100 for every key.
 */
package app.stock.cache;

import java.util.Date;

import app.cache.ExpiringKey;

public class MovementsRequest extends ExpiringKey {
    /**
     * Passed to the API unchanged by MovementsLoader, unlike BalancesRequest, whose page is sent
     * one higher.
     */
    public int page;
    public int pageSize;
    public Date from;
    public Date to;
    public Integer categoryId;
    public Integer warehouseId;
    public Integer productId;

    public MovementsRequest(int page, int pageSize, Date dateFrom, Date dateTo, Integer categoryId, Integer warehouseId, Integer productId) {
        this.from = dateFrom;
        this.to = dateTo;
        this.categoryId = categoryId;
        this.warehouseId = warehouseId;
        this.productId = productId;
        this.page = page;
        this.pageSize = pageSize;
    }

    @Override
    public long getTtlMillis() {
        return 100;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // An exact class match is needed, so a subclass instance is never equal.
        if (obj != null && MovementsRequest.class == obj.getClass()) {
            MovementsRequest data = (MovementsRequest) obj;
            if (this.pageSize != data.pageSize) {
                return false;
            }
            if (this.page != data.page) {
                return false;
            }
            Date date = this.from;
            // This null-safe pattern, repeated for each object field, treats two nulls as equal
            // and a null and a value as different.
            if (date != null ? !date.equals(data.from) : data.from != null) {
                return false;
            }
            Date date2 = this.to;
            if (date2 != null ? !date2.equals(data.to) : data.to != null) {
                return false;
            }
            Integer num = this.categoryId;
            if (num != null ? !num.equals(data.categoryId) : data.categoryId != null) {
                return false;
            }
            Integer num2 = this.warehouseId;
            if (num2 != null ? !num2.equals(data.warehouseId) : data.warehouseId != null) {
                return false;
            }
            Integer num3 = this.productId;
            Integer num4 = data.productId;
            return num3 != null ? num3.equals(num4) : num4 == null;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int i = this.pageSize;
        int pageNumber = this.page;
        // pageSize is folded before page. With pageSize 20, page 0 and every other field null:
        // 620, then 19220, 595820, 18470420, 572583020, and then 17750073620, which wraps to
        // 570204436. That is the result.
        int sizeHash = i * 31;
        Date date = this.from;
        int productIdHash = 0;
        int hashCode = (((sizeHash + pageNumber) * 31) + (date == null ? 0 : date.hashCode())) * 31;
        Date date2 = this.to;
        int hashCode2 = (hashCode + (date2 == null ? 0 : date2.hashCode())) * 31;
        Integer num = this.categoryId;
        int hashCode3 = (hashCode2 + (num == null ? 0 : num.hashCode())) * 31;
        Integer num2 = this.warehouseId;
        int hashCode4 = (hashCode3 + (num2 == null ? 0 : num2.hashCode())) * 31;
        Integer num3 = this.productId;
        if (num3 != null) {
            productIdHash = num3.hashCode();
        }
        return hashCode4 + productIdHash;
    }
}
