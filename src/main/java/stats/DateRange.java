package stats;

import java.util.Date;

/**
 * The days the dashboard's expected income covers (start and end included). The amount worked out
 * for a range is kept in the app preferences under PREF_KEY until sessions change
 * (DashboardFragment.clearLocalData removes it).
 */
public final class DateRange {
	public static final String PREF_KEY = "stats.DateRange.EXPECTED_INCOME";

	public final Date start;
	public final Date end;

	public DateRange(Date start, Date end) {
		this.start = start;
		this.end = end;
	}

	/** The form the range is stored in next to its amount. */
	public String key() {
		return start.getTime() + "-" + end.getTime();
	}
}
