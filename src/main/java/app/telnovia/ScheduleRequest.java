/*
 * Cache key for a master's schedule between two days. Dates are truncated to the start of day, so
 * equality depends only on the master id and the calendar days. equals and hashCode use the same
 * three fields and treat two null dates as equal.
 */
package app.telnovia;

import java.util.Calendar;
import java.util.Date;

import app.cache.ExpiringKey;
import app.util2.AppUtils;

public final class ScheduleRequest extends ExpiringKey {
	public int  masterId;
	public Date startDate;
	public Date endDate;

	/**
	 * Normalizing here keeps keys equal even when callers pass raw times. For example, 14:30 and
	 * 09:00 on the same day store the same startDate.
	 */
	public ScheduleRequest(int masterId, Date startDate, Date endDate) {
		final Calendar start = Calendar.getInstance();
		final Calendar end   = Calendar.getInstance();
		start.setTime(startDate);
		end.setTime(endDate);
		final Calendar startDay = AppUtils.startOfDay(start);
		final Calendar endDay   = AppUtils.startOfDay(end);
		this.masterId  = masterId;
		this.startDate = startDay.getTime();
		this.endDate   = endDay.getTime();
	}

	// a request built this way never expires
	public ScheduleRequest(int masterId, Date startDate, Date endDate, long ttlMillis) {
		this(masterId, startDate, endDate);
		expiresAt = Long.MAX_VALUE;
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		ScheduleRequest that = (ScheduleRequest) o;

		if (masterId != that.masterId)
			return false;
		if (startDate != null ? !startDate.equals(that.startDate) : that.startDate != null)
			return false;
		return endDate != null ? endDate.equals(that.endDate) : that.endDate == null;
	}

	@Override
	public final int hashCode() {
		// The hash combines id, then start, then end with a factor of 31. These are the fields
		// equals compares, so equal keys hash alike.
		int result = masterId;
		result = 31*result + (startDate != null ? startDate.hashCode() : 0);
		result = 31*result + (endDate != null ? endDate.hashCode() : 0);
		return result;
	}
}
