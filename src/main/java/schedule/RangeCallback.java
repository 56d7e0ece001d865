/*
 * Drives the rest of a RangedFetcher's chunked fetch: each success merges the response into
 * parent.result, then either requests the next pending DateRange with itself as callback or, when
 * none remain, hands the merged result to the final callback.
 */
package schedule;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.api.callbacks.SalonRepository;

public final class RangeCallback extends SalonRepository.ApiCallback<Object>
{
	/**
	 * The same list RangedFetcher built, minus the range it fetched first; success removes from
	 * the front, so ranges are requested in order, one at a time.
	 */
	public final ArrayList dates;
	public final Callback callback;
	public final RangedFetcher parent;

	public RangeCallback(RangedFetcher rangedFetcher, ArrayList dateRanges, Callback cb)
	{
		super();
		parent = rangedFetcher;
		dates = dateRanges;
		callback = cb;
	}

	/**
	 * On failure the chain stops and the error is passed on to callback.
	 */
	@Override
	public final void failure(RetrofitError error)
	{
		callback.failure(error);
	}

	@Override
	public final void success(Object object, Response response)
	{
		// On the first response merge receives whatever parent.result held before, which is null
		// for a fresh fetcher.
		parent.result = parent.merge(parent.result, object);

		if (dates.isEmpty())
		{
			callback.success(parent.result, response);
		}
		else
		{
			RangedFetcher.DateRange range = (RangedFetcher.DateRange)dates.remove(0);
			// The Calendar round trip passes new Date objects with the range's start and end
			// instants.
			Calendar start = Calendar.getInstance();
			start.setTime(range.start);

			Calendar end = Calendar.getInstance();
			end.setTime(range.end);

			parent.fetchRange(start.getTime(), end.getTime(), this);
		}
	}
}
