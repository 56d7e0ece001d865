/*
 * Cache key for IxteLix values that expires after five minutes and is equal by its string alone,
 * with null equal to null.
 */
package ixtelix;

import app.cache.ExpiringKey;

public final class IxteLixCacheKey extends ExpiringKey {

    public String key;
    public IxteLixCacheKey(String type) {
        this.key = type;
    }

    @Override
    public long getTtlMillis() {
        // 5 * 60 * 1000 = 300000 ms.
        return (long)5 * 60 * 1000;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        IxteLixCacheKey that = (IxteLixCacheKey) o;

        return key != null ? key.equals(that.key) : that.key == null;

    }

    @Override
    public int hashCode() {
        // Matches equals: a null key hashes to 0.
        return key != null ? key.hashCode() : 0;
    }
}
