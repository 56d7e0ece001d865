/*
 * Cache key describing one visit-report query: a date range plus master, service and status
 * filters. Entries expire after 15 minutes. Two requests are equal only when all five fields are
 * equal, and a null field equals only another null.
 */
package app.visitreport;

import java.util.Date;
import java.util.List;

import app.cache.ExpiringKey;

public final class VisitReportRequest extends ExpiringKey {
	public Date               fromDate;
	public Date               toDate;
	public List<Integer> masterIds;
	public List<Integer> serviceIds;
	public List<String> statuses;

	public VisitReportRequest(
			Date fromDate,
			Date toDate,
			List<Integer> masterIds,
			List<Integer> serviceIds,
			List<String> statuses
	 ) {
		this.fromDate = fromDate;
		this.toDate = toDate;
		this.masterIds = masterIds;
		this.serviceIds = serviceIds;
		this.statuses = statuses;
	 }

	@Override
	public final long getTtlMillis() {
		// 15 × 60 × 1000 gives 900000 milliseconds.
		return 15*60*1000; //15 min
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		VisitReportRequest that = (VisitReportRequest) o;

		if (fromDate != null ? !fromDate.equals(that.fromDate) : that.fromDate != null) return false;
		if (toDate != null ? !toDate.equals(that.toDate) : that.toDate != null) return false;
		// List equality is element by element and ordered, so masterIds [1, 2] and [2, 1] are
		// different keys and are cached separately.
		if (masterIds != null ? !masterIds.equals(that.masterIds) : that.masterIds != null) return false;
		if (serviceIds != null ? !serviceIds.equals(that.serviceIds) : that.serviceIds != null)
			return false;
		return statuses != null ? statuses.equals(that.statuses) : that.statuses == null;
	}

	@Override
	public final int hashCode() {
		// The hash mixes the same five fields that equals compares, using 0 for nulls. The fields
		// are public and mutable, so changing one after the key has been used changes both its
		// equality and its hash.
		int result = fromDate != null ? fromDate.hashCode() : 0;
		result = 31 * result + (toDate != null ? toDate.hashCode() : 0);
		result = 31 * result + (masterIds != null ? masterIds.hashCode() : 0);
		result = 31 * result + (serviceIds != null ? serviceIds.hashCode() : 0);
		result = 31 * result + (statuses != null ? statuses.hashCode() : 0);
		return result;
	}
}
