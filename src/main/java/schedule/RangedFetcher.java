/*
 * Fetches a long date span in chunks of at most 360 days, one request after another. Subclasses
 * supply fetchRange for a single chunk and merge to combine results; fetchInRanges builds the
 * chunks and starts the first request, and RangeCallback chains the rest, accumulating into
 * result.
 */
package schedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit.Callback;

public abstract class RangedFetcher<T>
{
	public T result;

    public abstract void fetchRange(Date start, Date end, Callback<T> cb);

	public abstract T merge(T oldResult, T newResult);

	public final void fetchInRanges(Date start, Date end, Callback<T> callback)
	{
		Calendar rangeStart = Calendar.getInstance();
		Calendar rangeEnd = Calendar.getInstance();

		rangeStart.setTime(start);
		rangeEnd.setTime(end);

		ArrayList<Date> allDays = new ArrayList<>();
		Calendar enumerator = (Calendar)rangeStart.clone();

		// Steps one day at a time from start, keeping start's time of day; a day counts only if
		// that instant is not after end, so a start at 10:00 with an end two days later at 09:00
		// yields two days.
		while (enumerator.getTimeInMillis() <= rangeEnd.getTimeInMillis())
		{
			allDays.add(enumerator.getTime());
			enumerator.add(Calendar.DAY_OF_YEAR, 1);
		}

		ArrayList<DateRange> allRanges = new ArrayList<>();

		while (!allDays.isEmpty())
		{
			// A 400-day span becomes two ranges, 360 days and 40 days, each running from its first
			// day to its last.
			int size = Math.min(allDays.size(), 360);

			allRanges.add(new DateRange(allDays.get(0), allDays.get(size - 1)));

			for (int i = 0; i < size; ++i)
			{
				allDays.remove(0);
			}
		}

        RangeCallback indexerCB = new RangeCallback(this, allRanges, callback);

        // start must not be after end: with no days, allRanges is empty and remove(0) throws
        // IndexOutOfBoundsException.
        DateRange firstOne = allRanges.remove(0);
        Calendar left = Calendar.getInstance();
        left.setTime(firstOne.start);
        Calendar right = Calendar.getInstance();
        right.setTime(firstOne.end);

        this.fetchRange(left.getTime(), right.getTime(), (Callback<T>) indexerCB);
	}

	/**
	 * A non-static inner class, so each instance is tied to a RangedFetcher instance.
	 */
	public final class DateRange
	{
		public Date start;
		public Date end;

		public DateRange(Date start, Date end)
		{
			this.start = start;
			this.end = end;
		}
	}
}
