/*
 * Identifies one income report request by value: equals and hashCode compare all four fields and
 * treat two nulls as equal, so the cache can match a new request to a stored answer. The fields
 * are public and can be reassigned, so a key must not change while a cache holds it, or its hash
 * no longer finds it.
 */
package income;

import java.util.Date;
import java.util.List;

import app.cache.ExpiringKey;

/**
 * Request key of the income-by-services report: session, first and last day, and the employees
 * whose income is summed. Equal requests share one answer for ten minutes.
 */
public final class IncomeCacheKey extends ExpiringKey {
    public String sessionKey;
    public Date from;
    public Date to;
    public List<Integer> masterIds;

    public IncomeCacheKey(String sessionKey, Date from, Date to, List<Integer> masterIds) {
        this.sessionKey = sessionKey;
        this.from = from;
        this.to = to;
        this.masterIds = masterIds;
    }

    @Override
    public long getTtlMillis() {
        // This is 600,000 ms, and the product fits in an int before it widens to long.
        return 10 * 60 * 1000;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        IncomeCacheKey that = (IncomeCacheKey) o;

        if (sessionKey != null ? !sessionKey.equals(that.sessionKey) : that.sessionKey != null) return false;
        if (from != null ? !from.equals(that.from) : that.from != null) return false;
        if (to != null ? !to.equals(that.to) : that.to != null) return false;
        // List.equals compares in order, so ids [1, 2] and [2, 1] make different keys.
        return masterIds != null ? masterIds.equals(that.masterIds) : that.masterIds == null;
    }

    @Override
    public int hashCode() {
        int result = sessionKey != null ? sessionKey.hashCode() : 0;
        result = 31 * result + (from != null ? from.hashCode() : 0);
        result = 31 * result + (to != null ? to.hashCode() : 0);
        result = 31 * result + (masterIds != null ? masterIds.hashCode() : 0);
        return result;
    }
}
