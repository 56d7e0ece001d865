/*
 * Identifies a cached profit report by period start, period end and a tag, and sets a ten-minute
 * lifetime for such entries. Equality and hashing both use all three fields, and each field may be
 * null, so two keys holding equal values find the same cache entry.
 */
package app.profit;

import app.cache.ExpiringKey;

import java.util.Date;

public final class ProfitReportCacheKey extends ExpiringKey {
	public Date from;
	public Date to;
	/**
	 * The fetcher never sends the tag to the server; it only keeps cache entries apart.
	 */
	public String tag;

	public ProfitReportCacheKey(Date from, Date to, String tag) {
		this.from = from;
		this.to = to;
		this.tag = tag;
	}

	@Override
	public long getTtlMillis() {
		return 10*60*1000;
	}

	@Override public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ProfitReportCacheKey that = (ProfitReportCacheKey) o;

		if (from != null ? !from.equals(that.from) : that.from != null) return false;
		if (to != null ? !to.equals(that.to) : that.to != null) return false;
		return !(tag != null ? !tag.equals(that.tag) : that.tag != null);
	}

	@Override public int hashCode() {
		int result = from != null ? from.hashCode() : 0;
		result = 31*result + (to != null ? to.hashCode() : 0);
		result = 31*result + (tag != null ? tag.hashCode() : 0);
		return result;
	}
}
